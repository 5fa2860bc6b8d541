/*
 * Checks MediaTracker's timed and untimed waits and the status it reports. The images come from
 * late(), a producer that delivers a single pixel from its own thread after a delay and then ends
 * with a chosen status. Statuses are read with false, so no new loading is started.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import org.junit.Test;

/** The waits and the final status MediaTracker reports. */
public class MediaTrackerTest {
	/** Delivers one pixel from another thread after ms, then completes with the given status. */
	static ImageProducer late(final long ms, final int status) {
		// Consumers are not kept; each startProduction starts one thread that sets the size, sends
		// one white default-RGB pixel and completes.
		return new ImageProducer() {
			public void addConsumer(ImageConsumer ic) {}
			public boolean isConsumer(ImageConsumer ic) { return false; }
			public void removeConsumer(ImageConsumer ic) {}
			public void requestTopDownLeftRightResend(ImageConsumer ic) {}
			public void startProduction(final ImageConsumer ic) {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(ms);
						} catch (InterruptedException e) {
						}
						ic.setDimensions(1, 1);
						ic.setPixels(0, 0, 1, 1, ColorModel.getRGBdefault(), new int[] { -1 }, 0, 1);
						ic.imageComplete(status);
					}
				}.start();
			}
		};
	}

	@Test
	public void timedWaitEndsEarlyAndUntimedWaitEndsWithTheImage() throws Exception {
		MediaTracker mt = new MediaTracker(new Frame());
		mt.addImage(Toolkit.getDefaultToolkit().createImage(late(300, ImageConsumer.STATICIMAGEDONE)), 0);
		// 50 ms is shorter than the 300 ms delay, so the wait times out with the image still
		// loading.
		assertFalse(mt.waitForAll(50));
		assertEquals(MediaTracker.LOADING, mt.statusAll(false));
		mt.waitForAll();
		assertEquals(MediaTracker.COMPLETE, mt.statusAll(false));
	}

	@Test
	public void failedImagesAreErrored() throws Exception {
		Toolkit tk = Toolkit.getDefaultToolkit();
		MediaTracker mt = new MediaTracker(new Frame());
		// The bytes stop before the GIF header is complete, so loading fails.
		Image bad = tk.createImage(new byte[] { 'G', 'I', 'F', '8', '9' });
		mt.addImage(bad, 1);
		mt.addImage(tk.createImage(late(50, ImageConsumer.IMAGEERROR)), 2);
		mt.waitForAll();
		// A failed image reports both ERRORED and ABORTED.
		assertEquals(MediaTracker.ERRORED | MediaTracker.ABORTED, mt.statusID(1, false));
		assertEquals(MediaTracker.ERRORED | MediaTracker.ABORTED, mt.statusID(2, false));
		assertTrue(mt.isErrorAny());
		PixelGrabber pg = new PixelGrabber(bad, 0, 0, -1, -1, true);
		// For the failed image, grabPixels returns false and the status carries ERROR.
		assertFalse(pg.grabPixels(2000));
		assertEquals(ImageObserver.ERROR, pg.getStatus() & ImageObserver.ERROR);
	}

	@Test
	public void timedWaitsAreFalseForFailedImages() throws Exception {
		Toolkit tk = Toolkit.getDefaultToolkit();
		MediaTracker mt = new MediaTracker(new Frame());
		mt.addImage(tk.createImage(late(50, ImageConsumer.STATICIMAGEDONE)), 1);
		mt.addImage(tk.createImage(late(50, ImageConsumer.IMAGEERROR)), 2);
		// False because one image failed, even though both finished within the wait.
		assertFalse(mt.waitForAll(2000));
		assertTrue(mt.waitForID(1, 2000));
		// Waiting on an image that ended in error gives false.
		assertFalse(mt.waitForID(2, 2000));
	}
}
