/*
 * Relays image data from outside callers to its registered consumers, and the pixel rectangles may
 * arrive in any order. startProduction and requestTopDownLeftRightResend register the consumer and
 * send the dimensions and color model to every consumer. The pixels arrive later through
 * setPixels, and imageComplete passes the status on.
 */
package java.awt.image;

import java.util.Vector;

/**
 * Like MemoryImageSource, but allows setPixels
 * on any area in any order rather than just
 * top-down left-right.
 */
class AccumulatingImageProducer implements ImageProducer {

    /**
     * Registered consumers; addConsumer stores each one at most once.
     */
    Vector consumers;
    ColorModel colorModel = ColorModel.getRGBdefault();

	int width;
	int height;

    public AccumulatingImageProducer (int w, int h, ColorModel defaultCM) {
		width = w;
		height = h;
		if (defaultCM != null)
			colorModel = defaultCM;

		consumers = new Vector();
    }

	public void addConsumer (ImageConsumer ic) {
		if (ic == null)
			throw new IllegalArgumentException("ImageConsumer cannot be null");
		// Adding a consumer that is already registered does nothing, so it is not called twice per
		// delivery.
		if (!consumers.contains(ic))
			consumers.addElement(ic);
	}

	public boolean isConsumer (ImageConsumer ic) {
		return consumers.contains(ic);
	}

	public void removeConsumer (ImageConsumer ic) {
		consumers.removeElement(ic);
	}

	/**
	 * Start production after initial addConsumer.
	 */
    public void startProduction (ImageConsumer ic) {
		if (ic == null)
			throw new IllegalArgumentException("ImageConsumer cannot be null");
		addConsumer(ic);

        // Every registered consumer, not just ic, receives the dimensions and model again. Walking
        // from the end means a consumer that removes itself during the call does not make the loop
        // skip another one.
        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.setDimensions(width, height);
            consumer.setColorModel(colorModel);
        }   
        
	}

	/**
	 * Request another delivery.
	 */
    public void requestTopDownLeftRightResend (ImageConsumer ic) {
		if (ic == null)
			throw new IllegalArgumentException("ImageConsumer cannot be null");
		addConsumer(ic);

        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.setDimensions(width, height);
            consumer.setColorModel(colorModel);
        }   
	}

	/**
	 * Pass pixels on to all current consumers.
	 */
    public void setPixels (int x, int y, int w, int h, ColorModel cm, byte[] pixels, int off, int scansize) {
        // The caller's model cm is passed through unchanged, and the colorModel field is not used
        // here.
        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.setPixels(x,y,w,h,cm,pixels,off,scansize);
        }   
	}

	/**
	 * Pass pixels on to all current consumers.
	 */
    public void setPixels (int x, int y, int w, int h, ColorModel cm, int[] pixels, int off, int scansize) {
        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.setPixels(x,y,w,h,cm,pixels,off,scansize);
        }   
	}

    public void imageComplete (int status) {
        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.imageComplete(status);
        }   
	}

    /**
     * Only the consumers see the new model. The colorModel field keeps its value, so a later
     * startProduction sends the earlier model again.
     */
    public void setColorModel (ColorModel model) {
        for (int i=consumers.size()-1; i>=0; i--) {
            ImageConsumer consumer = (ImageConsumer)consumers.elementAt(i);
		consumer.setColorModel(model);
        }   
	}
}
