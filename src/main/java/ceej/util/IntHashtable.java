package ceej.util;

/**
 * A hash table from int keys to objects, with chained buckets that double when full.
 */
public class IntHashtable {

	private Entry[] table = new Entry[16];
	private int count;

	private static class Entry {
		int key;
		Object value;
		Entry next;
	}

	private int index(int key, int length) {
		return (key & 0x7fffffff) % length;
	}

	public Object get(int key) {
		for (Entry e = table[index(key, table.length)]; e != null; e = e.next) {
			if (e.key == key)
				return e.value;
		}
		return null;
	}

	/**
	 * Returns the value the key had before, or null.
	 */
	public Object put(int key, Object value) {
		int i = index(key, table.length);
		for (Entry e = table[i]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}
		if (count >= table.length * 3 / 4) {
			Entry[] old = table;
			table = new Entry[old.length * 2];
			for (int j = 0; j < old.length; j++) {
				for (Entry e = old[j]; e != null;) {
					Entry next = e.next;
					int k = index(e.key, table.length);
					e.next = table[k];
					table[k] = e;
					e = next;
				}
			}
			i = index(key, table.length);
		}
		Entry e = new Entry();
		e.key = key;
		e.value = value;
		e.next = table[i];
		table[i] = e;
		count++;
		return null;
	}

	/**
	 * Returns the value the key had, or null.
	 */
	public Object remove(int key) {
		int i = index(key, table.length);
		for (Entry e = table[i], prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev == null)
					table[i] = e.next;
				else
					prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return null;
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public void removeAll() {
		for (int i = 0; i < table.length; i++)
			table[i] = null;
		count = 0;
	}
}
