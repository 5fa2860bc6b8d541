package java.awt.image;

import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Passes on only the pixels inside a fixed crop rectangle, shifted so that its corner becomes 0,0,
 * and adds a croprect entry to the properties.
 */
public class CropImageFilter extends ImageFilter {
	int cx;
	int cy;
	int cw;
	int ch;

	public CropImageFilter (int x, int y, int width, int height) {
		cx = x;
		cy = y;
		cw = width;
		ch = height;
	}

	public void setProperties (Hashtable props) {
		props = (Hashtable) props.clone();
		props.put("croprect", new Rectangle(cx,cy,cw,ch));
		super.setProperties(props);
	}

	/**
	 * Clips the crop to the image. Width 100 with cx 80 and cw 50 gives cw 20, and a cx past the
	 * width gives 0.
	 */
	public void setDimensions (int width, int height) {
		if (width < cx+cw)
			cw = Math.max(0,width-cx);
		if (height < cy+ch)
			ch = Math.max(0,height-cy);
		super.setDimensions (cw,ch);
	}

	public void setPixels (int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		// Intersects the delivery with the crop. With x 0, y 10, w 100, h 1 and cx 20, cy 5, cw
		// 30, ch 10, the result is aw 30, ah 1, offset plus 20, sent at 0,5.
		int ax = Math.max(x,cx);
		int ay = Math.max(y,cy);
		int aw = Math.min(x+w,cx+cw) - ax;
		int ah = Math.min(y+h,cy+ch) - ay;
		if (aw>0 && ah>0) {
			consumer.setPixels(ax-cx,ay-cy,aw,ah,model,
				pixels,off+((ax+ay*scansize)-(x+y*scansize)),scansize);
		}
	}

	public void setPixels (int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		int ax = Math.max(x,cx);
		int ay = Math.max(y,cy);
		int aw = Math.min(x+w,cx+cw) - ax;
		int ah = Math.min(y+h,cy+ch) - ay;
		if (aw>0 && ah>0) {
			consumer.setPixels(ax-cx,ay-cy,aw,ah,model,
				pixels,off+((ax+ay*scansize)-(x+y*scansize)),scansize);
		}
	}
}
