/*
 * Drives AWT scale filters the way an image producer does and checks the pixels that reach the
 * consumer. The into helper connects a filter instance directly to a PixelGrabber that is never
 * started. That grabber serves only as a consumer that copies rows into the caller's int array. So
 * the first and last cases call setDimensions, setPixels and the rest by hand, then read the
 * array. The other cases run a whole FilteredImageSource through the Toolkit and grab the result.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import org.junit.Test;

/**
 * The scale filters, fed as a producer feeds them: pieces of a larger pixel array, bytes in an
 * index model, hints before the colour model.
 */
public class ScaleFiltersTest {
	static final ColorModel RGB = ColorModel.getRGBdefault();

	/** A filter instance whose output goes into out (w wide). */
	static ImageFilter into(ImageFilter f, int[] out, int w) {
		// The 1x1 source is never started; the grabber's rectangle (w wide, out.length / w rows,
		// scan w) decides where delivered pixels land in out.
		PixelGrabber pg = new PixelGrabber(new MemoryImageSource(1, 1, new int[1], 0, 1), 0, 0, w, out.length / w, out, 0, w);
		return f.getFilterInstance(pg);
	}

	@Test
	public void replicationOfPiecesReadsTheirOwnPixels() {
		int[] src = new int[16];
		for (int i = 0; i < 16; i++)
			src[i] = i;
		int[] out = new int[4];
		ImageFilter down = into(new ReplicateScaleFilter(2, 2), out, 2);
		down.setDimensions(4, 4);
		// Offset 10 is the index of (2,2) in the 4x4 array, so pixel (x,y) of this piece is read
		// at off + (y - 2) * 4 + (x - 2); the later call uses offset 4 for (0,1) the same way.
		down.setPixels(2, 2, 2, 2, RGB, src, 10, 4);
		down.setPixels(0, 1, 4, 3, RGB, src, 4, 4);
		// The expected values show samples taken at source columns and rows 0 and 2: row 0 is
		// never delivered, so out[0..1] stay 0, and (0,2) and (2,2) give 8 and 10.
		assertArrayEquals(new int[] { 0, 0, 8, 10 }, out);

		int[] big = new int[16];
		ImageFilter up = into(new ReplicateScaleFilter(4, 4), big, 4);
		up.setDimensions(2, 2);
		// Only column 1 arrives, read at 1 + y * 2 as 2 and 4; each source pixel fills a 2x2 block
		// and columns 0 and 1 stay 0.
		up.setPixels(1, 0, 1, 2, RGB, new int[] { 1, 2, 3, 4 }, 1, 2);
		assertArrayEquals(new int[] { 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 4, 4, 0, 0, 4, 4 }, big);
	}

	@Test
	public void areaAveragingOfIndexBytesAndOfDirectPixels() throws Exception {
		IndexColorModel icm = new IndexColorModel(2, 4, new byte[] { 0, (byte) 255, 0, 0 },
			new byte[] { 0, 0, (byte) 255, 0 }, new byte[] { 0, 0, 0, (byte) 255 });
		MemoryImageSource bytes = new MemoryImageSource(4, 2, icm, new byte[] { 1, 1, 2, 2, 1, 1, 3, 3 }, 0, 4);
		Image half = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(bytes, new AreaAveragingScaleFilter(2, 1)));
		PixelGrabber pg = new PixelGrabber(half, 0, 0, 2, 1, true);
		assertTrue(pg.grabPixels(2000));
		// The left half averages four red entries; the right half mixes two green and two blue,
		// 255 / 2 = 127.5, kept as 0x7f each.
		assertArrayEquals(new int[] { 0xffff0000, 0xff007f7f }, (int[]) pg.getPixels());
		MemoryImageSource grey = new MemoryImageSource(3, 1, new int[] { 0xff000000, 0xff5a5a5a, 0xffb4b4b4 }, 0, 3);
		pg = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(grey, new AreaAveragingScaleFilter(2, 1))), 0, 0, 2, 1, true);
		assertTrue(pg.grabPixels(2000));
		// Each output pixel covers 1.5 source pixels: (0 + 0.5 * 90) / 1.5 = 30 = 0x1e and (0.5 *
		// 90 + 180) / 1.5 = 150 = 0x96.
		assertArrayEquals(new int[] { 0xff1e1e1e, 0xff969696 }, (int[]) pg.getPixels());

		int[] out = new int[1];
		ImageFilter avg = into(new AreaAveragingScaleFilter(1, 1), out, 1);
		DirectColorModel dcm = new DirectColorModel(16, 0xf800, 0x07e0, 0x001f);
		avg.setDimensions(2, 2);
		// The hints come before the pixels; without both flags the filter replicates instead of
		// averaging.
		avg.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES);
		avg.setColorModel(dcm);
		avg.setPixels(0, 0, 2, 2, dcm, new int[] { 0xf800, 0xf800, 0x001f, 0x001f }, 0, 2);
		avg.imageComplete(ImageConsumer.STATICIMAGEDONE);
		// Two full-red and two full-blue 565 pixels average to 0x7f red and blue, with alpha 0xff
		// since the model has no alpha mask.
		assertArrayEquals(new int[] { 0xff7f007f }, out);
	}
}
