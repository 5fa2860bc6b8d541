/*
 * Wraps a Hashtable and boxes each int key into an Integer, so equal ints find the same entry; the
 * Hashtable rejects a null value.
 */
package ceej.util;

import java.util.Hashtable;

/**
 * A hash table from int keys to objects.
 */
public class IntHashtable {

	private final Hashtable table = new Hashtable();

	public Object get(int key) {
		return table.get(new Integer(key));
	}

	public Object put(int key, Object value) {
		return table.put(new Integer(key), value);
	}

	public Object remove(int key) {
		return table.remove(new Integer(key));
	}

	public int size() {
		return table.size();
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}

	public void removeAll() {
		table.clear();
	}
}
