/*
 * Checks java.lang.reflect.Array creation, reads, writes and errors on int and String arrays.
 */
package tests.lang;

import static org.junit.Assert.*;

import java.lang.reflect.Array;
import org.junit.Test;

/** The patched part: reflect.Array; Class, ClassLoader, Field, Method, Constructor and Modifier are the VM's (vm-core.txt). */
public class ReflectArrayTest {
	@Test
	public void arraysByReflection() {
		// The dimensions {2, 3} create every inner array, each 3 long.
		int[][] m = (int[][]) Array.newInstance(int.class, new int[] { 2, 3 });
		assertEquals(2, Array.getLength(m));
		assertEquals(3, m[1].length);
		Array.setInt(m[1], 2, 7);
		// Array.get wraps the int in an Integer.
		assertEquals(new Integer(7), Array.get(m[1], 2));
		Object s = Array.newInstance(String.class, 2);
		Array.set(s, 1, "x");
		assertArrayEquals(new String[] { null, "x" }, (String[]) s);
		try {
			Array.getLength("not an array");
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// Index 2 on a length-2 array throws the index exception, not
			// IllegalArgumentException.
			Array.get(s, 2);
			fail();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
}
