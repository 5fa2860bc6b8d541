package java.awt.image;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents an image in memory.
 */
public class MemoryImageSource implements ImageProducer {

	//Whether this source is actually animated.
	private boolean animated;

	//Full buffer update?
	private boolean fullBuffer;

	// Registered consumers
	private Vector consumers = new Vector();
	
	private ColorModel model;
	private Hashtable props;
	/**
	 * Holds either a byte[] or an int[]; every send branches on the runtime type, and anything
	 * that is not a byte[] is cast to int[].
	 */
	private Object pixels;
	private int offset;
	private int scansize;
	private int width;
	private int height;

	public MemoryImageSource(
	    int w,
	    int h,
	    ColorModel cm,
	    byte pix[],
	    int off,
	    int scan) {
	    // A null property table is replaced by an empty Hashtable in the seven-argument
	    // constructor, so consumers never receive null properties.
	    this(w, h, cm, pix, off, scan, null);
	}

	/**
	 * Constructs <code>MemoryImageSource</code> for the array of bytes.
	 * @param w         width of the rectangle
	 * @param h         height of the rectangle
	 * @param cm	ColorModel to be used to translate pixel values
	 * @param pix       pixel data
	 * @param off       offset
	 * @param scan      scanline length
	 * @param props     list of properties
	 */
	public MemoryImageSource(
	    int w,
	    int h,
	    ColorModel cm,
	    byte pix[],
	    int off,
	    int scan,
	    Hashtable props) {
	    // A null ColorModel falls back to the default RGB model, so model is never null after
	    // construction.
	    if(cm == null) {
		cm = ColorModel.getRGBdefault();
	    }
	    if(props == null) {
		props = new Hashtable();
	    }
	    width = w;
	    height = h;
	    model = cm;
	    pixels = pix;
	    offset = off;
	    scansize = scan;
	    this.props = props;
	}

	public MemoryImageSource(
	    int w,
	    int h,
	    ColorModel cm,
	    int pix[],
	    int off,
	    int scan) {
	    this(w, h, cm, pix, off, scan, null);
	}

	/**
	 * Constructs <code>MemoryImageSource</code> for the array of ints.
	 * @param w         width of the rectangle
	 * @param h         height of the rectangle
	 * @param cm	ColorModel to be used to translate pixel values
	 * @param pix       pixel data
	 * @param off       offset
	 * @param scan      scanline length
	 * @param props     list of properties
	 */
	public MemoryImageSource(
	    int w,
	    int h,
	    ColorModel cm,
	    int pix[],
	    int off,
	    int scan,
	    Hashtable props) {
	    if(cm == null) {
		cm = ColorModel.getRGBdefault();
	    }
	    if(props == null) {
		props = new Hashtable();
	    }
	    width = w;
	    height = h;
	    model = cm;
	    pixels = pix;
	    offset = off;
	    scansize = scan;
	    this.props = props;
	}

	public MemoryImageSource(
	    int w,
	    int h,
	    int pix[],
	    int off,
	    int scan) {
	    this(w, h, ColorModel.getRGBdefault(), pix, off, scan, null);
	}

	/**
	 * Constructs <code>MemoryImageSource</code> for the array of ints, 
	 * using the RGB default ColorModel.
	 * @param w         width of the rectangle
	 * @param h         height of the rectangle
	 * @param pix       pixel data
	 * @param off       offset
	 * @param scan      scanline length
	 * @param props     list of properties
	 */
	public MemoryImageSource(
	    int w,
	    int h,
	    int pix[],
	    int off,
	    int scan,
	    Hashtable props) {
	    this(w, h, ColorModel.getRGBdefault(), pix, off, scan, props);
	}

	public synchronized void addConsumer(ImageConsumer ic) {
	    // A consumer that is already registered is ignored, so a repeated startProduction does not
	    // resend the image.
	    if(consumers.contains(ic)) {
		return;
	    }
	    consumers.addElement(ic);
	    try {
		// Each step checks isConsumer again because a consumer may deregister from inside any
		// callback, as PixelGrabber does in imageComplete. Once it has deregistered, the remaining
		// calls are skipped.
		if(isConsumer(ic)) ic.setDimensions(width, height);
		if(isConsumer(ic)) ic.setColorModel(model);
		if(isConsumer(ic)) ic.setProperties(props);
		if(isConsumer(ic)) {
		    // Animated full-buffer updates promise whole scanlines sent top-down. Partial animated
		    // updates may arrive for any rectangle, so only RANDOMPIXELORDER is promised.
		    if(animated) {
			if(fullBuffer) {
			    ic.setHints(
				ImageConsumer.TOPDOWNLEFTRIGHT |
				ImageConsumer.COMPLETESCANLINES);
			} else {
			    ic.setHints(
				ImageConsumer.RANDOMPIXELORDER);
			}
		    } else {
			ic.setHints(
			    ImageConsumer.TOPDOWNLEFTRIGHT |
			    ImageConsumer.COMPLETESCANLINES |
			    ImageConsumer.SINGLEPASS |
			    ImageConsumer.SINGLEFRAME);
		    }
		}
		if(isConsumer(ic)) {
		    // The whole image goes out in one call, starting at offset with a row stride of
		    // scansize.
		    if(pixels instanceof byte[]) {
			byte pix[] = (byte[])pixels;
			ic.setPixels(
			    0,
			    0,
			    width,
			    height,
			    model,
			    pix,
			    offset,
			    scansize);
		    } else {
			int pix[] = (int[])pixels;
			ic.setPixels(
			    0,
			    0,
			    width,
			    height,
			    model,
			    pix,
			    offset,
			    scansize);
		    }
		}
		if(isConsumer(ic)) {
		    ic.imageComplete(animated ?
			ImageConsumer.SINGLEFRAMEDONE :
			ImageConsumer.STATICIMAGEDONE);
		}
		if(!animated && isConsumer(ic)) {
		    removeConsumer(ic);
		}
	    } catch(Exception e) {
		if(isConsumer(ic)) {
		    ic.imageComplete(ImageConsumer.IMAGEERROR);
		}
	    }
	}

	public synchronized boolean isConsumer(ImageConsumer ic) {
	    return consumers.contains(ic);
	}

	public synchronized void removeConsumer(ImageConsumer ic) {
	    consumers.removeElement(ic);
	}

	public void startProduction(ImageConsumer ic) {
	    addConsumer(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // Resend requests are ignored.
	}

	/**
	 * Controls the animation of the image. Indicates whether the animation
	 * will take place.
	 * @param animated <code>true</code> to enable animation
	 */
	public synchronized void setAnimated(boolean animated) {
	    ImageConsumer ic;
	    // Every consumer is told that the current image or frame is finished, and then all
	    // consumers are dropped. They must register again to receive data under the new mode. The
	    // flag is stored only after the notifications.
	    for(int i = consumers.size() - 1; i >= 0; --i) {
		ic = (ImageConsumer)consumers.elementAt(i);
		if(!animated) {
			ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
		} else {
			ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}
	    }
	    if(consumers.size() > 0) consumers = new Vector();
	    this.animated = animated;
	}

	/**
	 * Indicates whether complete buffers will be sent to the consumers.
	 * @param fullBuffer whether complete buffers will be sent to the 
	 *	consumers
	 */
	public synchronized void setFullBufferUpdates(boolean fullBuffer) {
	    // fullBuffer is read only in addConsumer, so it affects the hints of consumers added
	    // later.
	    this.fullBuffer = fullBuffer;
	    if(this.fullBuffer && !animated) {
		ImageConsumer ic;
		for(int i = consumers.size() - 1; i >= 0; --i) {
		    ic = (ImageConsumer)consumers.elementAt(i);
		    ic.imageComplete(ImageConsumer.IMAGEERROR);

		}
	    }
	}

	public void newPixels() {
	    newPixels(0, 0, width, height, true);
	}

	synchronized public void newPixels(int x, int y, int w, int h) {
	    newPixels(x, y, w, h, true);
	}

	/**
	 * Provides information when new pixels are available in an offscreen
	 * buffer.
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param w the width 
	 * @param h the height of the rectangle
	 * @param framenotify indicates whether a new frame has been created
	 */
	synchronized public void newPixels(
			int x,
			int y,
			int w,
			int h,
			boolean framenotify) {
	    // A non-animated source ignores newPixels; its only delivery happens in addConsumer.
	    if(!animated) return;
	    // Index of the rectangle's first pixel. For example, offset 0, scansize 100, x 10 and y 2
	    // give 210.
	    int start = offset + x + y * scansize;
	    ImageConsumer ic;
	    // Iterating from the end keeps the loop valid when a consumer removes itself during a
	    // callback.
	    for(int i = consumers.size() - 1; i >= 0; --i) {
		ic = (ImageConsumer)consumers.elementAt(i);
		if(pixels instanceof byte[]) {
			byte pix[] = (byte[])pixels;
			ic.setPixels(
			    x,
			    y,
			    w,
			    h,
			    model,
			    pix,
			    start,
			    scansize);
		} else {
			int pix[] = (int[])pixels;
			ic.setPixels(
			    x,
			    y,
			    w,
			    h,
			    model,
			    pix,
			    start,
			    scansize);
		}
		// Frame notification is skipped for a consumer that deregistered during setPixels.
		if(framenotify && isConsumer(ic)) {
		    ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}
	    }
	}

	/**
	 * Provides new data and information when new pixels are available in 
	 * an offscreen buffer. 
	 * @param newbits array of pixels in byte format
	 * @param cm ColorModel for the pixels
	 * @param off the specified offset
	 * @param sisize the specified scansize
	 */
	synchronized public void newPixels(
			byte[] newbits,
			ColorModel cm,
			int off,
			int sisize) {
	    // width and height stay unchanged, so newbits must cover width by height pixels at off
	    // with stride sisize. While the source is not animated, the buffer is stored but nothing
	    // is sent.
	    pixels = newbits;
	    model = cm;
	    offset = off;	
	    scansize = sisize;
	    newPixels(0, 0, width, height, true);
	}

	/**
	 * Provides new data and information when new pixels are available in an 
	 * offscreen buffer. 
	 * @param newbits array of pixels in int format
	 * @param cm ColorModel for the pixels
	 * @param off the specified offset
	 * @param sisize the specified scansize
	 */
	synchronized public void newPixels(
			int[] newbits,
			ColorModel cm,
			int off,
			int sisize) {
	    pixels = newbits;
	    model = cm;
	    offset = off;	
	    scansize = sisize;
	    newPixels(0, 0, width, height, true);
	}
}
