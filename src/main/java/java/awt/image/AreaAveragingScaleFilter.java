package java.awt.image;

import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * Scales an image by area averaging when the source promises complete scanlines in top-down order,
 * and otherwise uses the inherited replication scaling. When averaging, incoming pixels are
 * relayed into an AccumulatingImageProducer whose image is made by the default toolkit. On
 * completion that image is drawn scaled into a destination image with point sampling off, and the
 * result goes to the consumer as one rectangle. The producer and both images are built once, on
 * first need.
 */
public class AreaAveragingScaleFilter extends ReplicateScaleFilter {
	private boolean canScale = false;
	ColorModel defaultColorModel = ColorModel.getRGBdefault();
	AccumulatingImageProducer producer;
	Image srcImage;
	Image newImage;

	public AreaAveragingScaleFilter (int width, int height) {
		super (width, height);
	}

	public void setHints (int hints) {
		// Both flags must be set; TOPDOWNLEFTRIGHT alone leaves canScale false.
		if ((hints&(ImageConsumer.TOPDOWNLEFTRIGHT|ImageConsumer.COMPLETESCANLINES))
				== (ImageConsumer.TOPDOWNLEFTRIGHT|ImageConsumer.COMPLETESCANLINES)) {
			canScale = true;
		}
		else {
			canScale = false;
		}
		super.setHints (hints);
	}

	public void setPixels (int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		if (!canScale) {
			super.setPixels(x,y,w,h,model,pixels,off,scansize);
			return;
		}

		initScalingMechcanism();
		producer.setPixels(x,y,w,h,model,pixels,off,scansize);
	}

	public void setPixels (int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		if (!canScale) {
			super.setPixels(x,y,w,h,model,pixels,off,scansize);
			return;
		}

		initScalingMechcanism();
		producer.setPixels(x,y,w,h,model,pixels,off,scansize);
	}

	/**
	 * Called by ImageFilter.setColorModel before the model is passed on. If the producer does not
	 * exist yet, the model is only stored and is used when the producer is created.
	 */
	void pkgSetColorModel (ColorModel model) {
		if (!canScale) {
			return;
		}
		defaultColorModel = model;
		if (producer != null)
			producer.setColorModel(defaultColorModel);
	}

	/**
	 * Runs before ImageFilter.imageComplete forwards the status, so the scaled frame reaches the
	 * consumer ahead of completion. On abort or error, a frame is sent only if both destination
	 * sizes are non-negative.
	 */
	void pkgImageComplete (int status) {
		if (!canScale) {
			return;
		}

		initScalingMechcanism();
		producer.imageComplete(status);

		if (status == ImageConsumer.IMAGEABORTED || status == ImageConsumer.IMAGEERROR) {
			if (destWidth >= 0 && destHeight >= 0) {
				blitToNewImage();
				deliverOneFrame();
			}
		}
		else {
			blitToNewImage();
			deliverOneFrame();
		}
	}

	//
	// Internal methods
	//

	synchronized void initScalingMechcanism () {
		if (producer != null) {
			return;
		}
		producer = new AccumulatingImageProducer (srcWidth, srcHeight, defaultColorModel);
		srcImage = Toolkit.getDefaultToolkit().createImage(producer);
		Toolkit.getDefaultToolkit().prepareImage(srcImage,-1,-1,null);
		
		newImage = new CEEJImage(destWidth, destHeight, null);
	}

	void blitToNewImage () {
		initScalingMechcanism();
		Graphics g = newImage.getGraphics();
		// Want to go for area averaging here,
		// so set appropriate mode in graphics context!
		((CEEJGraphics)g).setPointSampleBitmaps(false);
		g.drawImage(srcImage, 0,0,destWidth,destHeight, 0,0,srcWidth,srcHeight, null, null);
		g.dispose();
	}

	void deliverOneFrame () {
		int[] resampled = ((CEEJImage)newImage).getImageData();
		// Offset 0 and scansize destWidth treat the destination data as one packed, row-major
		// array of default RGB pixels.
		consumer.setPixels (0,0,destWidth,destHeight,ColorModel.getRGBdefault(), resampled,0,destWidth);
	}
}
