package java.awt.image;

/**
 * An image filter class for filtering the pixels of an image. This class
 * can be subclassed to provide a variety of image filtering operations.
 */
 
public abstract class RGBImageFilter extends ImageFilter {
    protected ColorModel origmodel = null;
    protected ColorModel newmodel = null;
    protected boolean canFilterIndexColorModel = false;

    /**
     * Provides notification of the <code>ColorModel</code> that will be 
     * used in most of the calls to the <code>filterRGBPixels</code> method.
     * @see #filterRGBPixels
     */
    public void setColorModel(ColorModel model) {
	// An IndexColorModel is filtered once through its color map when the subclass opted in. Every
	// other model is announced as default RGB, because setPixels converts pixels before filtering
	// them.
	if (model instanceof IndexColorModel && canFilterIndexColorModel) {
	    IndexColorModel icm = (IndexColorModel) model;
	    model = filterIndexColorModel(icm);
	    // Recording the pair lets the byte setPixels forward map indices unchanged together with
	    // newmodel.
	    substituteColorModel(icm, model);
	    super.setColorModel(model);
	} else {
	    super.setColorModel(ColorModel.getRGBdefault());
	}
    }

    /**
     * Registers two <code>ColorModel</code> objects for substitution.
     * If filtering an <code>IndexColorModel</code> object directly by
     * running the filter once on each color in its color map produces the
     * same output as the default technique of filtering each pixel
     * separately, calling this method directs the ImageFilter class to
     * perform this optimization.
     *
     * <p>Subclasses which have this property should call this method with
     * the <code>IndexColorModel</code> being mapped and the new 
     * <code>ColorModel</code> object which it should be mapped to.
     * 
     * <p>The filterIndexColorModel method must also be implemented by subclasses
     * to return the modified <code>ColorModel</code>s.
     *
     * <p>Once a particular pair of <code>ColorModel</code> objects has
     * been specified to this method, the corresponding 
     * <code>filterIndexColorModel</code> method should never produce different
     * output.
     * @see #filterIndexColorModel
     */
    public void substituteColorModel(ColorModel oldcm, ColorModel newcm) {
	origmodel = oldcm;
	newmodel = newcm;
    }

    /**
     * Provides a mechanism for ImageFilter subclasses to process
     * the color information in the IndexColorModel object and pass
     * a different IndexColorModel object to the consumer.
     * If the filter provides an optimized mechanism to convert
     * a color map, the subclass should call 
     * <code>canFilterIndexColorModel = true</code>
     * in its constructor, and provide a implementation of this method
     * that converts the IndexColorModel object.
     * The default implementation of this method simply loops through
     * each index in the color map calling the subclasses implementation
     * of <code>filterRGB(-1, -1, int)</code> for each entry and returns
     * a new IndexColorModel with the new RGB color values.
     * @param icm an <code>IndexColorModel</code> object to improve the
     *			efficiency of processing the color information
     *                  in the image
     * @return            the <code>IndexColorModel</code> that this filter
     *               optimizes processing in.
     */ 
    public IndexColorModel filterIndexColorModel(IndexColorModel icm) {
	int mapsize = icm.getMapSize();
	byte r[] = new byte[mapsize];
	byte g[] = new byte[mapsize];
	byte b[] = new byte[mapsize];
	byte a[] = new byte[mapsize];
	// The arrays start as copies of the original map, and then each entry is overwritten with its
	// filtered value.
	icm.getAlphas(a);
	icm.getReds(r);
	icm.getGreens(g);
	icm.getBlues(b);
	int trans = icm.getTransparentPixel();
	boolean needalpha = false;
	for (int i = 0; i < mapsize; i++) {
	    // Coordinates of -1 mark the value as a map entry rather than a pixel position.
	    int rgb = filterRGB(-1, -1, icm.getRGB(i));
	    // Example: 0x80FF0000 gives alpha 0x80, red 0xFF, green 0 and blue 0.
	    a[i] = (byte) (rgb >> 24);
	    // The transparent index never forces an alpha table. If no other entry is non-opaque, that
	    // index is kept as the transparent pixel.
	    if (a[i] != (byte) 0xff && i != trans) {
		needalpha = true;
	    }
	    r[i] = (byte) (rgb >> 16);
	    g[i] = (byte) (rgb >> 8);
	    b[i] = (byte) (rgb >> 0);
	}
	if (needalpha) {
	    return (new IndexColorModel(icm.getPixelSize(), mapsize, r, g, b, a));
	}
	return (new IndexColorModel(icm.getPixelSize(), mapsize, r, g, b, trans));
    }

    /**
     * Override this function so that it accepts RGB (the default
     * ColorModel) pixels and alters them according to the filter
     * that is being applied.
     * @see ColorModel#getRGBdefault()
     */
    public abstract int filterRGB(int x, int y, int rgb);

    /**
     * Filters a buffer of pixels in the default RGB ColorModel by passing
     * them one by one to the filterRGB method.  If the ColorModel of the
     * data in the buffer is not the default RGB ColorModel, it is converted
     * to that ColorModel.
     * @see #setPixels(int, int, int, int, ColorModel, byte[], int, int)
     * @see #setPixels(int, int, int, int, ColorModel, int[], int, int)
     */
    public void filterRGBPixels(
		int x,
		int y,
		int w,
		int h,
		int pixels[],
		int off,
		int scansize) {
	// Filters in place, so the caller's array is modified before it is forwarded. After each row
	// the index skips scansize - w entries; for example, w 3 with scansize 5 skips 2.
	int index = off;
	for (int cy = 0; cy < h; cy++) {
	    for (int cx = 0; cx < w; cx++) {
		pixels[index] = filterRGB(x + cx, y + cy, pixels[index]);
		index++;
	    }
	    index += scansize - w;
	}
	consumer.setPixels(
	    x,
	    y,
	    w,
	    h,
	    ColorModel.getRGBdefault(),
	    pixels,
	    off,
	    scansize);
    }
    
    /**
     * If the ColorModel is an IndexColorModel, and the subclass has 
     * reported that it can filter the IndexColorModel by calling 
     * <code>canFilterIndexColorModel = true</code>, then the IndexColorModel
     * is filtered directly and setPixels is called on the 
     * consumer.  
     * @see #filterIndexColorModel
     */
    public void setPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		byte pixels[],
		int off,
		int scansize) {
	// An empty rectangle is dropped without reaching the consumer.
	if ((w <= 0) || (h <= 0)) return;	
	// Only byte pixels can be map indices, so the int overload has no such shortcut.
	if (origmodel == model && canFilterIndexColorModel) {
	    consumer.setPixels(x, y, w, h, newmodel, pixels, off, scansize);
	    return;
	}
	if (model == null) {
	    model = ColorModel.getRGBdefault();
	}
	// linepixels has the source's length, so the same off and scansize address it. Only the w by h
	// rectangle is filled; other entries stay 0.
	int  linepixels[] = new int[pixels.length];
	int index = off;
	int dstOffSkip = scansize - w;
	int endX = w + x;
	int endY = h + y;


	for (int cy=y; cy<endY; cy++) {
	  for(int cx=x; cx<endX; cx++) {
	    // & 0xff treats the byte as an unsigned index.
	    linepixels[index] = model.getRGB(pixels[index] & 0xff);      
	    index++;
	  }
	  index += dstOffSkip;
        }
	filterRGBPixels(x, y, w, h, linepixels, off, scansize);
    }

    /**
     * Converts the buffer of pixels to the default RGB ColorModel and passes
     * the converted data to filterRGBPixels.
     * @see #filterRGBPixels(int, int, int, int, int[], int, int)
     */
    public void setPixels(
		int x, 
		int y, 
		int w, 
		int h, 
		ColorModel model, 
		int pixels[], 
		int off, 
		int scansize) {
	if ((w <= 0) || (h <= 0)) return;	
	if (model == null) {
	    model = ColorModel.getRGBdefault();
	}
	int  linepixels[] = new int[pixels.length];
	int index = off;
	int dstOffSkip = scansize - w;
	int endX = w + x;
	int endY = h + y;

	for (int cy=y; cy<endY; cy++) {
	  for(int cx=x; cx<endX; cx++) {
	    linepixels[index] = model.getRGB(pixels[index]);	  
	    index++;
	  }
	  index += dstOffSkip;
	}
	filterRGBPixels(x, y, w, h, linepixels, off, scansize);
    }
}
