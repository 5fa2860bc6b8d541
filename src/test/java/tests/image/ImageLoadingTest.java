/*
 * Loads one small GIF both from a temporary file and from bytes, and waits for both with a
 * MediaTracker. It checks their pixels, then draws one into an offscreen image over a black fill
 * and a coloured line. The temporary file is deleted in the finally block.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/** GIF images from a file and from bytes, MediaTracker, an offscreen image drawn into. */
public class ImageLoadingTest {
	/** A 2x2 GIF: red, green / blue, white (palette of four, LZW codes 4 0 1 2 3 5). */
	static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x81, 0, 0,
		(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255,
		0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2, 3, 0x44, 0x34, 0x05, 0, 0x3B };

	/**
	 * Reads w by h pixels into a fresh array with scansize w, and fails unless done within two
	 * seconds.
	 */
	static int[] grab(Image img, int w, int h) throws InterruptedException {
		int[] px = new int[w * h];
		assertTrue(new PixelGrabber(img, 0, 0, w, h, px, 0, w).grabPixels(2000));
		return px;
	}

	@Test
	public void gifTrackedAndDrawnOffscreen() throws Exception {
		File f = File.createTempFile("img", ".gif");
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(GIF);
			out.close();
			Toolkit tk = Toolkit.getDefaultToolkit();
			Image fromFile = tk.getImage(f.getPath());
			Image fromBytes = tk.createImage(GIF);
			Frame frame = new Frame();
			MediaTracker mt = new MediaTracker(frame);
			mt.addImage(fromFile, 0);
			mt.addImage(fromBytes, 1);
			assertTrue(mt.waitForAll(2000));
			// false asks for the status without starting any load that has not begun.
			assertEquals(MediaTracker.COMPLETE, mt.statusAll(false));
			assertEquals(2, fromFile.getWidth(null));
			int[] gif = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };
			assertArrayEquals(gif, grab(fromFile, 2, 2));
			assertArrayEquals(gif, grab(fromBytes, 2, 2));

			// The frame gets a peer, so that createImage returns an offscreen image.
			frame.addNotify();
			Image off = frame.createImage(4, 3);
			Graphics g = off.getGraphics();
			g.setColor(Color.black);
			g.fillRect(0, 0, 4, 3);
			g.setColor(new Color(0x102030));
			g.drawLine(0, 2, 3, 2);
			// true because the image is already fully loaded.
			assertTrue(g.drawImage(fromBytes, 1, 0, null));
			int k = 0xff000000, c = 0xff102030;
			// Rows 0 and 1 hold the GIF at x 1..2 between black pixels; row 2 is the line drawn at
			// y 2.
			assertArrayEquals(new int[] { k, 0xffff0000, 0xff00ff00, k, k, 0xff0000ff, 0xffffffff, k, c, c, c, c },
				grab(off, 4, 3));
			frame.dispose();
		} finally {
			f.delete();
		}
	}
}
