package ceej.util;

/**
 * Heap sort of a String array, applying the same moves to a second array that runs alongside.
 */
public class HeapSort {

	/**
	 * Sorts keys in ascending order and permutes data the same way, so data[i] stays with keys[i].
	 */
	public static void sort(String[] keys, String[] data) {
		int n = keys.length;
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(keys, data, i, n);
		for (int end = n - 1; end > 0; end--) {
			swap(keys, data, 0, end);
			siftDown(keys, data, 0, end);
		}
	}

	private static void siftDown(String[] keys, String[] data, int i, int n) {
		while (true) {
			int child = 2 * i + 1;
			if (child >= n)
				return;
			if (child + 1 < n && keys[child + 1].compareTo(keys[child]) > 0)
				child++;
			if (keys[i].compareTo(keys[child]) >= 0)
				return;
			swap(keys, data, i, child);
			i = child;
		}
	}

	private static void swap(String[] keys, String[] data, int i, int j) {
		String t = keys[i];
		keys[i] = keys[j];
		keys[j] = t;
		t = data[i];
		data[i] = data[j];
		data[j] = t;
	}
}
