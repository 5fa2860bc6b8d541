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
	// yInc maps source rows to destination rows. Each destination column or row takes the source
	// one under its left or top edge. Example: source width 4 and destination width 8 give
	// srccols 0,0,1,1,2,2,3,3.
	yInc = ((double)destHeight) / srcHeight;
	for (int x = 0; x < destWidth; x++) {
	    srccols[x] = x * srcWidth / destWidth;
	}
	for (int y = 0; y < destHeight; y++) {
	    srcrows[y] = y * srcHeight / destHeight;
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
	int dstx1 = (x * destWidth + srcWidth - 1) / srcWidth;
	int dstx2 = ((x + w) * destWidth + srcWidth - 1) / srcWidth;
	int dsty1 = (y * destHeight + srcHeight - 1) / srcHeight;
	int dsty2 = ((y + h) * destHeight + srcHeight - 1) / srcHeight;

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
	  // When shrinking or keeping the height, the loop walks destination rows and reads the
	  // source row each one takes.
	  for (int dsty=dsty1; dsty<dsty2; dsty++) {
	    int srcIndex = off + (srcrows[dsty]-y)*scansize;
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    // Sends one destination row, read from outpix starting at dstx1.
	    super.setPixels(dstx1, dsty, dstx2-dstx1, 1, model, outpix, 
			    dstx1, destWidth);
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
	int dstx1 = (x * destWidth + srcWidth - 1) / srcWidth;
	int dstx2 = ((x + w) * destWidth + srcWidth - 1) / srcWidth;
	int dsty1 = (y * destHeight + srcHeight - 1) / srcHeight;
	int dsty2 = ((y + h) * destHeight + srcHeight - 1) / srcHeight;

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
	  for (int dsty=dsty1; dsty<dsty2; dsty++) {
	    int srcIndex = off + (srcrows[dsty]-y)*scansize;
	    for(int dstx=dstx1; dstx<dstx2; dstx++) {
	      outpix[dstx] = pixels[srccols[dstx]-x+srcIndex];
	    }
	    super.setPixels(dstx1, dsty, dstx2-dstx1, 1, model, outpix, dstx1, 
			    destWidth);
	  }
	}
    }
}
