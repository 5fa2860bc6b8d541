package java.awt.image;

import java.util.Hashtable;

/**
 * An implementation of an <code>ImageFilter</code> class for scaling 
 * an image using the simplest algorithm.  It chooses the source 
 * pixel that is "closest" ignoring any area averaging.
 * @see         FilteredImageSource
 * @see         ImageProducer
 */
public class ReplicateScaleFilter extends ImageFilter {
    protected int srcWidth;
    protected int srcHeight;
    protected int destWidth;
    protected int destHeight;
    protected int srcrows[];
    protected int srccols[];
    protected Object outpixbuf;
    private double xInc;
    private double yInc;

    /** 
     * Constructs a <code>ReplicateScaleFilter</code> object that scales 
     * the image to the specified size. A negative value keeps the
     * source size for that dimension.
     *
     * @param width the width of the image rectangle
     * @param height the height of the image rectangle.
     */
    public ReplicateScaleFilter(int width, int height) {
	// A negative size keeps the source size and is resolved in setDimensions.
	destWidth = width;
	destHeight = height;
    }

    public void setProperties(Hashtable properties) {
	super.setProperties(properties);
    }

    public void setDimensions(int w, int h) {
	srcWidth = w;
	srcHeight = h;
	if (destWidth < 0) {
	    destWidth = srcWidth;
	}
	if (destHeight < 0) {
	    destHeight = srcHeight;
	}
	// The consumer is told the destination size, not the source size.
	super.setDimensions(destWidth, destHeight);
	srcrows = new int[destHeight];
	srccols = new int[destWidth];
	// xInc and yInc map source coordinates to destination coordinates. x_incr and y_incr do the
	// inverse, picking the source column or row for each destination one. Example: source width 4
	// and destination width 8 give srccols 0,0,1,1,2,2,3,3.
	xInc = ((double)destWidth) / srcWidth;
	yInc = ((double)destHeight) / srcHeight;
	double x_src = 0;
	double y_src = 0;
	final double x_incr = ((double)srcWidth) / destWidth;
	final double y_incr = ((double)srcHeight) / destHeight;
	for (int x = 0; x < destWidth; x++) {
	    srccols[x] = (int)x_src;
	    x_src += x_incr;
	}
	for (int y = 0; y < destHeight; y++) {
	    srcrows[y] = (int)y_src;
	    y_src += y_incr;
	}
    }

    public void setPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		byte pixels[],
		int off,
		int scansize) {
	// At equal sizes the pixels pass through unchanged.
	if (srcWidth == destWidth && srcHeight == destHeight) {
	  super.setPixels(x, y, w, h, model, pixels, off, scansize);
	  return;
	}
	// One row buffer of destWidth is reused across calls and reallocated when the pixel type
	// changes.
	if (outpixbuf == null || !(outpixbuf instanceof byte[])) {
	    outpixbuf = new byte[destWidth];
	}
	byte outpix[] = (byte[])outpixbuf;
	int cy;
	int dstx1 = (int)(xInc * x);
	int dstx2 = (int)(xInc * (x + w));
	int dsty1 = (int)(yInc * y);
	int dsty2 = (int)(yInc * (y + h));

	// When enlarging vertically, each source row is expanded once and sent for every destination
	// row mapped to it. cy starts at the estimate srcy*yInc and moves forward to the first
	// matching row.
	if (srcHeight < destHeight) {
	  int srcIndex = off;
	  for (int srcy=y; srcy<(y+h); srcy++) {
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    cy = (int)(srcy*yInc);
	    while(cy < destHeight && srcrows[cy] != srcy) {
	      cy++;
	    }
	    while(cy < destHeight && srcrows[cy] == srcy) {
	      super.setPixels(
			     dstx1,
			     cy,
			     dstx2 - dstx1,
			     1,
			     model,
			     outpix,
			     dstx1,
			     destWidth);
	      cy++;
	    }
	    srcIndex += scansize;		      
	  }
	} else {
	  int srcIndex = off + (srcrows[dsty1]-y)*scansize;
	  // When shrinking or keeping the height, the loop walks destination rows and skips unselected
	  // source rows. For example, srcrows 0 and 2 skip one extra row of scansize entries.
	  for (int dsty=dsty1; dsty<dsty2; dsty++) {
	    if(dsty != dsty1) {
	      srcIndex += (srcrows[dsty]-srcrows[dsty-1]-1)*scansize;
	    }
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    // Sends one destination row, read from outpix starting at dstx1.
	    super.setPixels(dstx1, dsty, dstx2-dstx1, 1, model, outpix, 
			    dstx1, destWidth);
	    srcIndex += scansize;
	  }
	}
    }

    public void setPixels(
		int x,
		int y,
		int w,
		int h,
		ColorModel model,
		int pixels[],
		int off,
		int scansize) {
	if (srcWidth == destWidth && srcHeight == destHeight) {
	  super.setPixels(x, y, w, h, model, pixels, off, scansize);
	  return;
	}
	if (outpixbuf == null || !(outpixbuf instanceof int[])) {
	    outpixbuf = new int[destWidth];
	}
	int outpix[] = (int[])outpixbuf;
	int cy;
	int dstx1 = (int)(xInc * x);
	int dstx2 = (int)(xInc * (x + w));
	int dsty1 = (int)(yInc * y);
	int dsty2 = (int)(yInc * (y + h));

	if (srcHeight < destHeight) {
	  int srcIndex = off;
	  for (int srcy=y; srcy<(y+h); srcy++) {
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    cy = (int)(srcy*yInc);
	    while(cy < destHeight && srcrows[cy] != srcy) {
	      cy++;
	    }
	    while(cy < destHeight && srcrows[cy] == srcy) {
	      super.setPixels(dstx1, cy, dstx2-dstx1, 1, model, outpix, 
			      dstx1, destWidth);
	      cy++;
	    }
	    srcIndex += scansize;		      
	  }
	} else {
	  int srcIndex = off + (srcrows[dsty1]-y)*scansize;
	  for (int dsty=dsty1; dsty<dsty2; dsty++) {
	    if(dsty != dsty1) {
	      srcIndex += (srcrows[dsty]-srcrows[dsty-1]-1)*scansize;
	    }
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    super.setPixels(dstx1, dsty, dstx2-dstx1, 1, model, outpix, dstx1, 
			    destWidth);
	    srcIndex += scansize;	      
	  }
	}
    }
}
