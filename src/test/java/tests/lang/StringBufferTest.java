/*
 * Checks StringBuffer append, insert, reverse, setLength and index bounds.
 */
package tests.lang;

import static org.junit.Assert.*;

import org.junit.Test;

/** The patched part: StringBuffer; String itself is the VM's (vm-core.txt). */
public class StringBufferTest {
	@Test
	public void buildsText() {
		StringBuffer b = new StringBuffer();
		b.append("ab").append(1).append('c').append(true).append((Object) null).append(2.5).append(new char[] { 'x', 'y' });
		assertEquals("ab1ctruenull2.5xy", b.toString());
		// After "<" is added, index 3 falls between "ab" and "1", so 42 lands there.
		b.insert(0, '<').insert(b.length(), ">").insert(3, 42L);
		assertEquals("<ab421ctruenull2.5xy>", b.toString());
		b.setLength(4);
		// setLength(4) keeps "<ab4", which reverses to "4ba<".
		assertEquals("4ba<", b.reverse().toString());
	}

	@Test
	public void lengthReverseAndBounds() {
		StringBuffer b = new StringBuffer("abc");
		String s = b.toString();
		b.setCharAt(0, 'X');
		// The String taken earlier does not change when the buffer does.
		assertEquals("abc", s);
		assertEquals("Xbc", b.toString());
		b.setLength(1);
		b.setLength(3);	// the dropped chars do not come back
		// Growing the buffer again pads with '\0'.
		assertEquals("X\0\0", b.toString());
		assertEquals("", new StringBuffer("").reverse().toString());
		try {
			b.setLength(-1);
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
		try {
			// 4 is past the length 3, and insert accepts at most the length.
			b.insert(4, "x");
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
		try {
			b.charAt(3);
			fail();
		} catch (StringIndexOutOfBoundsException e) {
		}
	}
}
