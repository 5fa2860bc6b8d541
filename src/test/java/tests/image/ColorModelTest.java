/*
 * Checks DirectColorModel.getRGB on 3-bit, 4-bit and 10-bit fields.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.image.DirectColorModel;
import org.junit.Test;

/** DirectColorModel stretches narrow fields to 0..255, keeps the top 8 bits of wide ones. */
public class ColorModelTest {
	@Test
	public void fieldsScaleToEightBits() {
		DirectColorModel rgb332 = new DirectColorModel(8, 0xe0, 0x1c, 0x03);
		assertEquals(0xffffffff, rgb332.getRGB(0xff));
		// Red is 0x20 >> 5 = 1 of 7, and 1 * 255 / 7 = 36 = 0x24; with no alpha mask, alpha is
		// 255.
		assertEquals(0xff240000, rgb332.getRGB(0x20));
		assertEquals(255, rgb332.getAlpha(0x20));
		DirectColorModel argb4444 = new DirectColorModel(16, 0x0f00, 0x00f0, 0x000f, 0xf000);
		assertEquals(0x88ff0011, argb4444.getRGB(0x8f01));
		DirectColorModel rgb10 = new DirectColorModel(32, 0x3ff00000, 0xffc00, 0x3ff);
		// Green is 0x1000 >> 10 = 4 out of 10 bits, whose top 8 bits are 1.
		assertEquals(0xffff0100, rgb10.getRGB(0x3ff01000));
	}
}
