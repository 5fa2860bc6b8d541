/*
 * Tracks the load state of one image for MediaTracker in mStatus. It is 0 before loading starts,
 * LOADING once hasBeenLoaded or waitForImage calls prepareImage with this object as observer, then
 * COMPLETE or ABORTED, possibly with ERRORED. The state comes from a CEEJImage's finished flag and
 * status bits, or from imageUpdate callbacks. Those callbacks call notifyAll, which wakes a thread
 * blocked in waitForImage on this object's monitor. Images that are not CEEJImage are reported
 * loaded at once.
 */
package java.awt;

import ceej.awt.CEEJImage;

import java.awt.image.ImageObserver;

class MediaTrackerInfo 
    implements ImageObserver {

  /**
   * The image being loaded
   */
  Image image;
  CEEJImage ceejImage;
  /**
   * The MediaTracker Id of this image
   */
  int 	id;
  /**
   * The scaled width and height at which this image will be rendered
   */
  int width, height;

  //The current status of this image
  int mStatus;

  private void updateFinishedStatus() {
    int finishedStatus = 0;
    int bits;
    if (ceejImage != null)
      bits = ceejImage.getStatusBits();
  else bits = MediaTracker.ERRORED;

    // ERROR and ABORT bits map to ERRORED and ABORTED, which can both be set; with neither, the
    // image counts as COMPLETE.
    if ((bits & ImageObserver.ERROR) != 0)
      finishedStatus |= MediaTracker.ERRORED;
    if ((bits & ImageObserver.ABORT) != 0)
      finishedStatus |= MediaTracker.ABORTED;
    if (finishedStatus == 0)
      finishedStatus = MediaTracker.COMPLETE;
    mStatus = finishedStatus;
  }
    
  MediaTrackerInfo(Image image, int id, int width, int height) {
    this.id = id;
    this.width = width;
    this.height = height;
    this.image = image;
    if (image instanceof CEEJImage)
      ceejImage = (CEEJImage)image;
    if (ceejImage != null && ceejImage.finished)
      updateFinishedStatus();
  }

  synchronized boolean hasBeenLoaded(MediaTracker mt, boolean load) {
    if (mStatus != 0 && mStatus != MediaTracker.LOADING)
      return true;
    if (ceejImage == null)
      return true;
    if (ceejImage.finished) {
      updateFinishedStatus();
      return true;
    }
    // Loading starts at most once: only when load is requested and mStatus is still 0.
    if (load && mStatus == 0) {
      mStatus = MediaTracker.LOADING;
      mt.component.prepareImage(image, width, height, this);
    }
    return ceejImage.finished;
  }

	
  /**
   * imageUpdate: From ImageObserver
   *
   * @see MediaTracker
   * @see ImageObserver
   */
  public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y,
					  int w, int h) {
    // Returning false tells the image producer this observer needs no more updates; ABORT together
    // with ERROR gives ABORTED | ERRORED.
    if ((infoflags & (ImageObserver.ABORT)) != 0) {
      mStatus = MediaTracker.ABORTED | 
	(((infoflags & (ImageObserver.ERROR)) != 0) ? 
	 MediaTracker.ERRORED : 0); 
      notifyAll();
      return false;
    }

    if ((infoflags & ALLBITS) != 0) {
      mStatus = MediaTracker.COMPLETE;
      notifyAll();
      return false;
    }
    if ((infoflags & FRAMEBITS) != 0) {
      mStatus = MediaTracker.COMPLETE;
      notifyAll();
      return false;
    }
    if (((CEEJImage)img).finished) {
      mStatus  = MediaTracker.COMPLETE;
      notifyAll();
      return false;
    }
    return true;
  }

  synchronized void waitForImage(MediaTracker mt, long millis) 
    throws InterruptedException {
    // A timeout already used up becomes 1 ms, because wait(0) would block without limit.
    if (millis <= 0L)
      millis = 1L;
    if (ceejImage != null && ceejImage.finished) {
      updateFinishedStatus();
      return;
    }
    
    if (mStatus == 0) {
      mStatus = MediaTracker.LOADING;
      mt.component.prepareImage(image, width, height, this);
    }
    // Waits once, returning on notifyAll or timeout; callers recheck with hasBeenLoaded.
    if (mStatus == MediaTracker.LOADING && 
	(ceejImage == null || !ceejImage.finished))
        wait(millis);
  }
}
