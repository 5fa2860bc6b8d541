/*
 * Checks PixelGrabber with producers built from Pieces, which set a 2x2 size, call deliver() and
 * complete. Each test thus chooses which rectangles arrive, in what order and in which colour
 * model. It also checks that a negative timeout waits until done, and that interrupting an untimed
 * grabPixels throws InterruptedException.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import org.junit.Test;

/** Where PixelGrabber stores pixels that arrive in pieces, and how long it waits. */
public class PixelGrabberTest {
	/** A 2x2 image whose producer calls deliver; grab() reads it without forcing RGB. */
	abstract static class Pieces implements ImageProducer {
		public void addConsumer(ImageConsumer ic) {}
		public boolean isConsumer(ImageConsumer ic) { return false; }
		public void removeConsumer(ImageConsumer ic) {}
		public void requestTopDownLeftRightResend(ImageConsumer ic) {}
		public void startProduction(ImageConsumer ic) {
			ic.setDimensions(2, 2);
			deliver(ic);
			ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
		abstract void deliver(ImageConsumer ic);

		/**
		 * forceRGB is false, yet the pieces use several models, so the grabber is expected to
		 * report the default RGB model.
		 */
		int[] grab() throws InterruptedException {
			PixelGrabber pg = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(this), 0, 0, -1, -1, false);
			assertTrue(pg.grabPixels());
			assertSame(ColorModel.getRGBdefault(), pg.getColorModel());
			return (int[]) pg.getPixels();
		}
	}

	@Test
	public void piecesOutOfOrderAndInMixedModelsLandInPlace() throws Exception {
		final IndexColorModel grey = new IndexColorModel(8, 4, new byte[] { 0, 1, 2, 3 }, new byte[4], new byte[4]);
		// Rows arrive bottom first. Grey index n maps to red n, so 2 and 3 become 0xff020000 and
		// 0xff030000. The last piece overwrites (1, 0) with 0x12345678 unchanged.
		assertArrayEquals(new int[] { 0xff000000, 0x12345678, 0xff020000, 0xff030000 }, new Pieces() {
			void deliver(ImageConsumer ic) {
				ic.setPixels(0, 1, 2, 1, grey, new byte[] { 2, 3 }, 0, 2);
				ic.setPixels(0, 0, 2, 1, grey, new byte[] { 0, 1 }, 0, 2);
				ic.setPixels(1, 0, 1, 1, ColorModel.getRGBdefault(), new int[] { 0x12345678 }, 0, 1);
			}
		}.grab());
		final DirectColorModel rgb565 = new DirectColorModel(16, 0xf800, 0x07e0, 0x001f);
		// Pixels given in the default model keep their values, alpha 0 included, while 565 pixels
		// are converted: 0xf800 is full red.
		assertArrayEquals(new int[] { 1, 2, 0xffff0000, 0xff0000ff }, new Pieces() {
			void deliver(ImageConsumer ic) {
				ic.setPixels(0, 1, 2, 1, rgb565, new int[] { 0xf800, 0x001f }, 0, 2);
				ic.setPixels(0, 0, 2, 1, ColorModel.getRGBdefault(), new int[] { 1, 2 }, 0, 2);
			}
		}.grab());
	}

	@Test
	public void negativeTimeoutWaitsForTheImage() throws Exception {
		int[] px = new int[1];
		// late() serves as the producer directly; its one pixel is -1.
		PixelGrabber pg = new PixelGrabber(MediaTrackerTest.late(100, ImageConsumer.STATICIMAGEDONE), 0, 0, 1, 1, px, 0, 1);
		assertTrue(pg.grabPixels(-1));
		assertEquals(-1, px[0]);
	}

	@Test
	public void interruptEndsAnUntimedWait() throws Exception {
		final PixelGrabber pg = new PixelGrabber(new Pieces() {
			// Overridden to deliver nothing and never complete, so grabPixels can only end by
			// interruption.
			public void startProduction(ImageConsumer ic) {}
			void deliver(ImageConsumer ic) {}
		}, 0, 0, 1, 1, new int[1], 0, 1);
		final Object[] ended = new Object[1];
		Thread t = new Thread() {
			public void run() {
				try {
					pg.grabPixels();
				} catch (InterruptedException e) {
					ended[0] = e;
				}
			}
		};
		// Daemon, so the JVM can exit even if the wait never ends; join is capped at two seconds.
		t.setDaemon(true);
		t.start();
		Thread.sleep(100);
		t.interrupt();
		t.join(2000);
		assertTrue(ended[0] instanceof InterruptedException);
	}
}
