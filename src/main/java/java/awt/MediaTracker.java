package java.awt;

import java.io.Serializable;
import java.util.Vector;

/**
 * Entries are kept per (image, id, width, height), so one image may be tracked more than once.
 * Status values are bit flags and may be combined with OR.
 */
public class MediaTracker
    implements Serializable {

  /* Error or Status values:
   * These are read-only, and can be logical OR'd together to register the
   * status on multiple conditions.
   */
  public static final int LOADING  = 1;
  public static final int ABORTED  = 2;
  public static final int ERRORED  = 4;
  public static final int COMPLETE = 8;

  /* Component being tracked.
   */
  Component component;
  /**
   * Kept in insertion order; the waits handle images in this order.
   */
  private Vector images = new Vector();


  /**
   * Creates a media tracker to track images for a given component.
   *
   * @param component The component on which the images will eventually be
   * 	     	 drawn.
   */

  public MediaTracker(Component component) {
    this.component = component;
  }



  /**
   * Adds an image to the list of images being tracked by this media
   * tracker. The image will eventually be rendered at its default (unscaled)
   * size.
   *
   *
   * @param image The image to be tracked.
   * @param id The identifier used to track this image.
   */
  public void addImage(Image image, int id) {
    addImage(image, id, -1, -1);
  }

  /**
   * Adds a scaled image to the list of images being tracked by this
   * media tracker. The image will eventually be rendered at the
   * indicated width and height.
   *
   * @param image The image to be tracked.
   * @param id The identifier used to track this image.
   * @param width The width at which the image is rendered.
   * @param height The height at which the image is rendered.
   */
  public synchronized void addImage(Image image, int id, int width, int height) {
    // A null image is ignored without an error.
    if (image != null) {
      MediaTrackerInfo mti = new MediaTrackerInfo(image, id, width, height);
      images.addElement(mti);
    }
  }

  /**
   * Checks to see if all images tracked by this media tracker have
   * finished loading.  This method does not start loading the images
   * if they are not already loading.
   *
   * @see checkAll(boolean)
   */
  public boolean checkAll() {
    return checkAll(false);
  }

  /**
   * Checks to see if all images tracked by this media tracker have
   * finished loading.
   * 

   * @param load if true, start loading any images that are not yet being
   * loaded.
   *
   * @return true if all the images have been loaded, otherwise false.
   *
   * @see checkID
   * @see checkAll()
   * @see isErrorAny
   */
  public boolean checkAll(boolean load) {

    // Without load it stops at the first unfinished image. With load it visits every image so each
    // one starts loading.
    boolean allLoaded = true;

    for (int i = 0; i < images.size(); i++) {
      allLoaded &= ((MediaTrackerInfo)images.elementAt(i)).hasBeenLoaded(this, load);
      if (!load && !allLoaded)
	return false;
    }
    return allLoaded;
  }


  /**
   * Checks to see if any of the images have had errors during
   * loading.
   *
   * @return true if any of the images tracked by this media tracker
   * have had an error during loading, otherwise false.
   *
   * @see getErrorsAny
   * @see isErrorID
   */

  public synchronized boolean isErrorAny() {
    for (int i = images.size()-1; i >= 0; i--)
      if ((((MediaTrackerInfo)images.elementAt(i)).mStatus & MediaTracker.ERRORED) != 0)
	return true;
    return false;
  }

  /**
   * Returns a list of all images that failed to load.
   *
   * @return A list of all images that failed to load during their
   * download.
   *
   * @see isErrorAny
   * @see getErrorsID
   */
  public synchronized Object[] getErrorsAny() {
    // Returns null, not an empty array, when no image has errored. Results come in reverse
    // insertion order.
    int count = 0;
    for (int i = images.size()-1; i >= 0; i--)
      if ((((MediaTrackerInfo)images.elementAt(i)).mStatus & MediaTracker.ERRORED) != 0)
	count++;

    Object detail[] = null;
    if (count != 0) {
      detail = new Object[count];
      int current = 0;
      for (int i = images.size()-1; i >= 0; i--) {
	MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
	if ((mti.mStatus & MediaTracker.ERRORED) != 0)
	  detail[current++] = mti.image;
      }
    }
    return detail;
  }

  /**
   * Waits for all the images to load.  If any of the images are not
   * loading at the time this call is made, they will be loaded.
   *
   * @exception InterruptedException If the thread is interrupted.
   *
   * @see waitForAll(long)
   * @see waitForID
   * @see waitForID(int,long)
   */
  public void waitForAll() throws InterruptedException {
    waitForAll(0L);
  }

  /**
   * Waits for all the images to load. If any of the images are not
   * loading at the time this call is made, they will be loaded.
   * Waits no longer than the specified number of millseconds. If 0 is
   * specified as the timeout value, will wait indefinitely.
   *
   * @return true if all images loaded without incident, false otherwise.
   *
   * @exception InterruptedException If the thread is interrupted.
   *
   * @see waitForAll
   * @see waitForID
   * @see waitForID(int,long)
   */
  public synchronized boolean waitForAll(long milliseconds)
    throws InterruptedException {
      
    //allLoaded holds the return value. It is optimistically assumed
    //to be true (which is returned if the images are already loaded, i.e.
    //checkAll() returns true) but if proves to be false during waiting for
    //images to load, it will be set to false at that time and returned
    //when all images are loaded (or whatever else stops us).  In English,
    //if the images are not completely loaded at the time we return, allLoaded
    //will be false and we will return false.
    boolean allLoaded = true;
    // checkAll(true) starts every image loading at once, and the loop then waits on them one at a
    // time. The tracker's lock stays held throughout, so other synchronized calls on it block
    // until this returns.
    if (!checkAll(true)) {
      long startTime = System.currentTimeMillis();
      for (int i = 0; i < images.size(); i++) {
	MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
	if (mti.hasBeenLoaded(this, false))
	  continue;
	try {
	  // Each image gets the time that remains of the total. With 1000 ms and 400 ms already spent
	  // it gets 600; once the total is spent, waitForImage waits 1 ms. Zero means wait with no
	  // limit.
	  mti.waitForImage(this, (milliseconds == 0)? Long.MAX_VALUE : milliseconds-System.currentTimeMillis() + startTime);
	}
	finally {
	  // This runs even when the wait is interrupted. A single wait may end before the image
	  // finishes, so the result can only turn false. Errored and aborted images count as finished,
	  // so check isErrorAny as well.
	  allLoaded = mti.hasBeenLoaded(this, false) ? allLoaded : false;
	}
      }
    }
    return allLoaded && (statusAll(false) & (ABORTED | ERRORED)) == 0;
  }

  /**
   * Returns the logical OR of the status of all the images tracked by
   * this media tracker.
   * 
   * @param load if true, start loading any images that are not yet
   * being loaded.
   *
   * @return The status of the images tracked by this media tracker.
   *
   * @see statusID
   */
  public int statusAll(boolean load) {
    // Returns 0 when nothing is tracked; LOADING plus COMPLETE gives 9.
    int status = 0;
    for (int i = 0; i < images.size(); i++) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (load)
      	mti.hasBeenLoaded(this, load);
      status |= mti.mStatus;
    }
    return status;
  }


  /**
   * Checks to see if all images being traced with this identifier
   * have finished loading. This method does NOT start loading any
   * uninitialized images.
   *
   * @return true if all the images tracked by this identifier have
   * been loaded, otherwise false.
   *
   * @see checkID
   * @see checkAll
   * @see isErrorID
   */

  public boolean checkID(int id) {
    return checkID(id, false);
  }

  /**
   * Checks to see if all images being traced with this identifier
   * have finished loading.
   *
   * @return true if all the images tracked by this identifier have
   * been loaded, otherwise false.
   *
   * @see checkID
   * @see checkAll
   * @see isErrorID
   */
  public boolean checkID(int id, boolean load) {
    // Returns true when no image has this id.
    boolean allLoaded = true;
    for (int i = 0; i < images.size(); i++) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id != id)
	continue;
      
      allLoaded &= mti.hasBeenLoaded(this, load);
      if (!load && !allLoaded)
	return false;
    }
    return allLoaded;
  }

  /**
   * Returns true if any of the images being traced with this
   * identifier have had an error during loading.
   *
   * @see isErrorAny
   * @see getErrorsID
   */

  public synchronized boolean isErrorID(int id) {
    for (int i = images.size() - 1; i >= 0; i--) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id == id)
	if ((mti.mStatus & MediaTracker.ERRORED) != 0)
	  return true;
    }
    return false;
  }

  /**
   * Returns an array of all images with this identifier that failed
   * to load.
   *
   * @see getErrorsAny
   * @see isErrorID
   */
  public synchronized Object[] getErrorsID(int id) {
    int count = 0;
    for (int i = images.size() - 1; i >= 0; i--) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id == id)
	if ((mti.mStatus & MediaTracker.ERRORED) != 0)
	  count++;
    }

    Object detail[] = null;
    if (count != 0) {
      detail = new Object[count];
      int current = 0;
      for (int i = images.size() - 1; i >= 0; i--) {
	MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
	if (mti.id == id)
	  if ((mti.mStatus & MediaTracker.ERRORED) != 0)
	    detail[current++] = mti.image;
      }
    }
    return detail;
  }

  /**
   * Waits for all images with this identifier to finish loading or
   * have an error.
   *
   * @exception InterruptedException If the thread is interrupted.
   *
   * @see waitForID
   * @see waitForID(int,long)
   * @see waitForAll(long)
   */
  public void waitForID(int id) throws InterruptedException {
    waitForID(id, 0L);
  }

  /**
   * Waits for all images with this identifier to finish loading or
   * have an error.  Waits a maximum of the indicated timeout time. If
   * 0 is specified as the timeout value, will wait indefinitely. If
   * the timeout is reached before all the objects with this
   * identifier finish, will return false.
   *
   * @return true if all the objects tracked by this identifier loaded
   * without incident, otherwise false.
   *
   * @exception InterruptedException If the thread is interrupted.
   *
   * @see waitForAll(long)
   * @see waitForID(int)
   * @see waitForAll
   */
  public synchronized boolean waitForID(int id, long milliseconds)
    throws InterruptedException{

    //See comments in waitForAll(long)
    boolean allLoaded = true;
    // This starts loading every tracked image, not only those with this id.
    if (!checkAll(true)) {
      long startTime = System.currentTimeMillis();
      for (int i = 0; i < images.size(); i++) {
	MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
	if (mti.id != id || mti.hasBeenLoaded(this, false))
	  continue;
	try {
	  mti.waitForImage(this, (milliseconds == 0)? Long.MAX_VALUE : milliseconds-System.currentTimeMillis() + startTime);
	}
	finally {
	  allLoaded = mti.hasBeenLoaded(this, false) ? allLoaded : false;
	}
      }
    }
    return allLoaded && (statusID(id, false) & (ABORTED | ERRORED)) == 0;
  }

  /**
   * Returns the logical OR of the status of all the images tracked by
   * this media tracker with this identifier.
   *
   * @see statusAll
   */
  public int statusID(int id, boolean load) {
    int status = 0;
    for (int i = 0; i < images.size(); i++) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id != id)
      	continue;
      if (load)
      	mti.hasBeenLoaded(this, load);
      status |= mti.mStatus;
    }
    return status;
  }

  /**
   * Removes the specified image from this media tracker.
   *
   * @see removeImage(java.awt.Image, int)
   * @see removeImage(java.awt.Image, int, int, int)
   */
  public synchronized void removeImage(Image image) {
    // Removes every entry for this image, whatever its id or size. Images are compared by
    // identity, and iterating backwards keeps the remaining indexes valid.
    for (int i = images.size()-1; i >= 0; i--) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.image == image)
	images.removeElementAt(i);
    }
  }

  /**
   * Removes specified image from this media tracker for a particular
   * ID.
   * 
   * @see removeImage(java.awt.Image)
   * @see removeImage(java.awt.Image, int, int, int)
   */
  public synchronized void removeImage(Image image, int id) {
    for (int i = images.size()-1; i >= 0; i--) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id == id && mti.image == image)
	images.removeElementAt(i);
    }
  }

  /**
   * Remove the specified image from this media tracker for a
   * particular ID, width, and height.
   *
   * @see removeImage(java.awt.Image)
   * @see removeImage(java.awt.Image, int)
   */
  public synchronized void removeImage(Image image, int id, int width, int height) {
    // The width and height must match the ones given to addImage; the unscaled addImage stores -1
    // for both.
    for (int i = images.size()-1; i >= 0; i--) {
      MediaTrackerInfo mti = (MediaTrackerInfo)images.elementAt(i);
      if (mti.id == id && mti.image == image && mti.width == width && mti.height == height)
	images.removeElementAt(i);
    }
  }

}
