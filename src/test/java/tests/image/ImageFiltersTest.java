/*
 * Builds images from MemoryImageSource and checks their pixels through PixelGrabber after
 * cropping, an RGB filter, and replicate and smooth scaling. It also grabs with index and direct
 * colour models and into a caller's array. grab() waits up to two seconds and returns the whole
 * image as default-RGB ints. The last two tests watch the producer itself: a static source
 * completes once, and an animated source passes new pixels on to an image drawn offscreen and to
 * its observer.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;
import java.awt.image.ReplicateScaleFilter;
import java.util.Hashtable;
import org.junit.Test;

/** Image filters, scaled instances and PixelGrabber over the three colour models. */
public class ImageFiltersTest {
	static int[] grab(Image img) throws InterruptedException {
		// A width and height of -1 take the whole image; true converts every pixel to default RGB.
		PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
		assertTrue(pg.grabPixels(2000));
		return (int[]) pg.getPixels();
	}

	static Image image(ImageProducer p) {
		return Toolkit.getDefaultToolkit().createImage(p);
	}

	@Test
	public void filtersScaleAndGrab() throws Exception {
		// 4x4, pixel (x, y) is red x * 0x40, green y * 0x40
		int[] px = new int[16];
		for (int i = 0; i < 16; i++)
			px[i] = 0xff000000 | (i % 4) * 0x400000 | (i / 4) * 0x4000;
		MemoryImageSource src = new MemoryImageSource(4, 4, px, 0, 4);
		RGBImageFilter addBlue = new RGBImageFilter() {
			public int filterRGB(int x, int y, int rgb) {
				return rgb | 0xff;
			}
		};
		// Crop (1, 1, 2, 2) keeps x and y 1..2, so red and green are 0x40 or 0x80, and addBlue
		// then sets blue to 0xff.
		ImageProducer cropped = new FilteredImageSource(src, new CropImageFilter(1, 1, 2, 2));
		assertArrayEquals(new int[] { 0xff4040ff, 0xff8040ff, 0xff4080ff, 0xff8080ff },
			grab(image(new FilteredImageSource(cropped, addBlue))));
		// Replicating 4 down to 2 keeps x and y 0 and 2, so red and green are 0 or 0x80.
		assertArrayEquals(new int[] { 0xff000000, 0xff800000, 0xff008000, 0xff808000 },
			grab(image(new FilteredImageSource(src, new ReplicateScaleFilter(2, 2)))));
		// Height -1 keeps the aspect ratio, giving 2x2; smooth scaling averages each 2x2 block,
		// e.g. red (0 + 0x40) / 2 = 0x20.
		assertArrayEquals(new int[] { 0xff202000, 0xffa02000, 0xff20a000, 0xffa0a000 },
			grab(image(src).getScaledInstance(2, -1, Image.SCALE_SMOOTH)));
		// 4x3 of 16 * y + x: replicated to 4x9, and down again from 8x6, whose rows arrive one at a time
		int[] small = new int[12];
		for (int i = 0; i < 12; i++)
			small[i] = 0xff000000 | 16 * (i / 4) + i % 4;
		Image three = image(new MemoryImageSource(4, 3, small, 0, 4));
		int[] tall = grab(three.getScaledInstance(4, 9, Image.SCALE_REPLICATE));
		for (int y = 0; y < 9; y++)
			assertEquals(small[4 * (y / 3)], tall[4 * y]);
		assertArrayEquals(small, grab(three.getScaledInstance(8, 6, Image.SCALE_REPLICATE)
			.getScaledInstance(4, 3, Image.SCALE_REPLICATE)));

		// index model: raw indices unless RGB is forced; index 0 is transparent
		IndexColorModel icm = new IndexColorModel(2, 4, new byte[] { 0, (byte) 255, 0, 0 },
			new byte[] { 0, 0, (byte) 255, 0 }, new byte[] { 0, 0, 0, (byte) 255 }, 0);
		Image indexed = image(new MemoryImageSource(4, 1, icm, new byte[] { 0, 1, 2, 3 }, 0, 4));
		// forceRGB false over x 1..2 returns the index bytes 1 and 2 with the image's own model.
		PixelGrabber raw = new PixelGrabber(indexed, 1, 0, 2, 1, false);
		assertTrue(raw.grabPixels(2000));
		assertSame(icm, raw.getColorModel());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) raw.getPixels());
		// Index 0 is transparent, so it grabs as 0.
		assertArrayEquals(new int[] { 0, 0xffff0000, 0xff00ff00, 0xff0000ff }, grab(indexed));

		// direct 5-6-5 model, read into a caller's array at offset 4 with scansize 3
		DirectColorModel dcm = new DirectColorModel(16, 0xf800, 0x07e0, 0x001f);
		Image direct = image(new MemoryImageSource(2, 2, dcm, new int[] { 0xf800, 0x07e0, 0x001f, 0x8410 }, 0, 2));
		int[] into = new int[9];
		// Offset 4 and scansize 3 put row 0 at indexes 4..5 and row 1 at 7..8, leaving the rest 0.
		assertTrue(new PixelGrabber(direct, 0, 0, 2, 2, into, 4, 3).grabPixels(2000));
		// 0x8410 has red and blue 16 of 31 and green 32 of 63: 16 * 255 / 31 = 131 = 0x83 and 32 *
		// 255 / 63 = 129 = 0x81.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0xffff0000, 0xff00ff00, 0, 0xff0000ff, 0xff838183 }, into);
	}

	@Test
	public void staticSourceCompletesWithoutError() {
		final StringBuffer seen = new StringBuffer();
		new MemoryImageSource(1, 1, new int[] { -1 }, 0, 1).startProduction(new ImageConsumer() {
			public void setDimensions(int w, int h) {}
			public void setProperties(Hashtable p) {}
			public void setColorModel(ColorModel m) {}
			public void setHints(int h) {}
			public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] p, int o, int s) {}
			public void setPixels(int x, int y, int w, int h, ColorModel m, int[] p, int o, int s) {}
			public void imageComplete(int status) {
				seen.append(status).append(' ');
			}
		});
		// Exactly one imageComplete, with STATICIMAGEDONE and no error status.
		assertEquals(ImageConsumer.STATICIMAGEDONE + " ", seen.toString());
	}

	@Test
	public void animatedSourceReachesImageAndObservers() throws Exception {
		int[] px = { 0xff000001 };
		MemoryImageSource src = new MemoryImageSource(1, 1, px, 0, 1);
		src.setAnimated(true);
		Frame frame = new Frame();
		// The frame gets a peer first, so that createImage returns an offscreen image.
		frame.addNotify();
		Image anim = image(src), off = frame.createImage(1, 1);
		final StringBuffer seen = new StringBuffer();
		ImageObserver obs = new ImageObserver() {
			public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
				seen.append(flags).append(' ');
				return true;
			}
		};
		Graphics g = off.getGraphics();
		g.drawImage(anim, 0, 0, obs);
		// Changing the array alone is not seen until newPixels() sends it on.
		px[0] = 0xff000002;
		src.newPixels();
		g.drawImage(anim, 0, 0, obs);
		assertArrayEquals(px, grab(off));
		src.setAnimated(false);
		// In ImageObserver flags, the first draw reports WIDTH|HEIGHT (3), SOMEBITS (8) and
		// FRAMEBITS (16). After newPixels, SOMEBITS and FRAMEBITS come again, and
		// setAnimated(false) ends with ALLBITS (32).
		assertEquals("3 8 16 8 16 32 ", seen.toString());
		frame.dispose();
	}
}
