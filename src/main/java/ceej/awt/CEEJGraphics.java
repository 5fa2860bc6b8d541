package ceej.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * The AWT Graphics over a window system graphics context. It keeps its own translation, clip,
 * colour, font and mode, and sets them on the shared native context for each drawing call. The
 * clip never reaches outside the base clip set by resetClip.
 */
public class CEEJGraphics extends Graphics {

	private final ceej.cwt.Graphics g;
	private final Component component;

	private int tx, ty;
	/** The base clip and the current clip, in native coordinates. */
	private Rectangle base = new Rectangle(), clip = new Rectangle();
	private Color color;
	private Color background;
	private Color xorColor;
	private boolean srcMode;
	private boolean pointSample;
	private Font font;
	private boolean disposed;

	/**
	 * component, when given, supplies the starting font and colours.
	 */
	public CEEJGraphics(ceej.cwt.Graphics g, Component component) {
		this.g = g;
		this.component = component;
		realloc();
	}

	/**
	 * Resets every setting: no translation, the whole surface as clip, paint mode and the starting
	 * colours and font.
	 */
	public void realloc() {
		tx = ty = 0;
		base.setBounds(0, 0, g.getWidth(), g.getHeight());
		clip.setBounds(base);
		color = component != null && component.getForeground() != null ? component.getForeground() : Color.black;
		background = component != null ? component.getBackground() : null;
		font = component != null ? component.getFont() : null;
		xorColor = null;
		srcMode = false;
		pointSample = true;
		disposed = false;
	}

	/**
	 * Sets the base clip, at the current translation, and makes it the clip.
	 */
	public void resetClip(int x, int y, int width, int height) {
		base.setBounds(x + tx, y + ty, width, height);
		clip.setBounds(base);
	}

	/**
	 * The colour clearRect fills with.
	 */
	public void setBackground(Color c) {
		background = c;
	}

	/** Drawing replaces pixels, alpha included. */
	public void setSrcMode() {
		srcMode = true;
	}

	/** Drawing blends by alpha (the default). */
	public void setSrcOverMode() {
		srcMode = false;
	}

	public ceej.cwt.Graphics getGraphics() {
		return g;
	}

	/**
	 * Scaled images take the nearest source pixel when true, the average of the covered ones when
	 * false.
	 */
	public void setPointSampleBitmaps(boolean b) {
		pointSample = b;
	}

	public Graphics create() {
		CEEJGraphics c = new CEEJGraphics(g, component);
		c.tx = tx;
		c.ty = ty;
		c.base.setBounds(base);
		c.clip.setBounds(clip);
		c.color = color;
		c.background = background;
		c.xorColor = xorColor;
		c.srcMode = srcMode;
		c.pointSample = pointSample;
		c.font = font;
		return c;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c != null)
			color = c;
	}

	public void setPaintMode() {
		xorColor = null;
	}

	public void setXORMode(Color c) {
		xorColor = c;
	}

	public Font getFont() {
		return font != null ? font : CEEJToolkit.getDefaultFont();
	}

	public void setFont(Font f) {
		if (f != null)
			font = f;
	}

	public FontMetrics getFontMetrics(Font f) {
		return CEEJFontMetrics.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return new Rectangle(clip.x - tx, clip.y - ty, Math.max(clip.width, 0), Math.max(clip.height, 0));
	}

	public void clipRect(int x, int y, int width, int height) {
		clip = clip.intersection(new Rectangle(x + tx, y + ty, width, height));
	}

	public void setClip(int x, int y, int width, int height) {
		clip = base.intersection(new Rectangle(x + tx, y + ty, width, height));
	}

	public Shape getClip() {
		return getClipBounds();
	}

	/**
	 * Only the bounds of a shape are used; null restores the base clip.
	 */
	public void setClip(Shape clip) {
		if (clip == null) {
			this.clip.setBounds(base);
		} else {
			Rectangle r = clip.getBounds();
			setClip(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Sets the native context up for a drawing call; false when nothing can be drawn.
	 */
	private boolean prepare(Color c) {
		if (disposed || clip.width <= 0 || clip.height <= 0)
			return false;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		g.setColor(c.getRGB());
		if (xorColor != null)
			g.setMode(ceej.cwt.Graphics.MODE_XOR, xorColor.getRGB());
		else
			g.setMode(srcMode ? ceej.cwt.Graphics.MODE_SRC : ceej.cwt.Graphics.MODE_SRC_OVER, 0);
		return true;
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		synchronized (g) {
			if (prepare(color))
				g.copyArea(x + tx, y + ty, width, height, dx, dy);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		synchronized (g) {
			if (prepare(color))
				g.drawLine(x1 + tx, y1 + ty, x2 + tx, y2 + ty);
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		synchronized (g) {
			if (prepare(color))
				g.fillRect(x + tx, y + ty, width, height);
		}
	}

	/**
	 * Fills with the background colour, or white when there is none.
	 */
	public void clearRect(int x, int y, int width, int height) {
		synchronized (g) {
			if (prepare(background != null ? background : Color.white))
				g.fillRect(x + tx, y + ty, width, height);
		}
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		int aw = Math.min(arcWidth, width), ah = Math.min(arcHeight, height);
		drawLine(x + aw / 2, y, x + width - aw / 2, y);
		drawLine(x + aw / 2, y + height, x + width - aw / 2, y + height);
		drawLine(x, y + ah / 2, x, y + height - ah / 2);
		drawLine(x + width, y + ah / 2, x + width, y + height - ah / 2);
		drawArc(x, y, aw, ah, 90, 90);
		drawArc(x + width - aw, y, aw, ah, 0, 90);
		drawArc(x, y + height - ah, aw, ah, 180, 90);
		drawArc(x + width - aw, y + height - ah, aw, ah, 270, 90);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		int aw = Math.min(arcWidth, width), ah = Math.min(arcHeight, height);
		fillRect(x + aw / 2, y, width - aw / 2 * 2, height);
		fillRect(x, y + ah / 2, aw / 2, height - ah / 2 * 2);
		fillRect(x + width - aw / 2, y + ah / 2, aw / 2, height - ah / 2 * 2);
		fillArc(x, y, aw, ah, 90, 90);
		fillArc(x + width - aw, y, aw, ah, 0, 90);
		fillArc(x, y + height - ah, aw, ah, 180, 90);
		fillArc(x + width - aw, y + height - ah, aw, ah, 270, 90);
	}

	public void drawOval(int x, int y, int width, int height) {
		drawArc(x, y, width, height, 0, 360);
	}

	public void fillOval(int x, int y, int width, int height) {
		fillArc(x, y, width, height, 0, 360);
	}

	/**
	 * Outlines cover width + 1 by height + 1 pixels, as in drawRect.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		synchronized (g) {
			if (prepare(color))
				g.arc(x + tx, y + ty, width + 1, height + 1, startAngle, arcAngle, false);
		}
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		synchronized (g) {
			if (prepare(color))
				g.arc(x + tx, y + ty, width, height, startAngle, arcAngle, true);
		}
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		for (int i = 0; i + 1 < nPoints; i++)
			drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		drawPolyline(xPoints, yPoints, nPoints);
		if (nPoints > 1)
			drawLine(xPoints[nPoints - 1], yPoints[nPoints - 1], xPoints[0], yPoints[0]);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		int[] xs = new int[nPoints], ys = new int[nPoints];
		for (int i = 0; i < nPoints; i++) {
			xs[i] = xPoints[i] + tx;
			ys[i] = yPoints[i] + ty;
		}
		synchronized (g) {
			if (prepare(color))
				g.fillPolygon(xs, ys, nPoints);
		}
	}

	public void drawString(String str, int x, int y) {
		Font f = getFont();
		synchronized (g) {
			if (prepare(color))
				g.drawString(str, x + tx, y + ty, f.getSize(), f.isBold());
		}
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		StringBuffer sb = new StringBuffer();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
			sb.append(c);
		drawString(sb.toString(), x, y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, x, y, -1, -1, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(img, x, y, -1, -1, bgcolor, observer);
	}

	/**
	 * A width or height of -1 (used by the forms without a size) means the image's own.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
			ImageObserver observer) {
		CEEJImage ci = (CEEJImage) img;
		if (!ci.prepare(observer) && ci.getImageData() == null)
			return false;
		int w = ci.getWidth(null), h = ci.getHeight(null);
		return drawImage(img, x, y, x + (width == -1 ? w : width), y + (height == -1 ? h : height),
			0, 0, w, h, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
			int sy2, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	/**
	 * Draws what has been loaded so far, over bgcolor if given; true once the image is complete.
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2,
			int sy2, Color bgcolor, ImageObserver observer) {
		CEEJImage ci = (CEEJImage) img;
		boolean done = ci.prepare(observer);
		int[] data = ci.getImageData();
		if (data == null)
			return false;
		if (bgcolor != null) {
			Color c = color;
			color = bgcolor;
			fillRect(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1));
			color = c;
		}
		synchronized (g) {
			if (prepare(color))
				g.drawImage(data, ci.getWidth(null), sx1, sy1, sx2, sy2, dx1 + tx, dy1 + ty, dx2 + tx,
					dy2 + ty, !pointSample);
		}
		return done;
	}

	/**
	 * Later calls draw nothing.
	 */
	public void dispose() {
		disposed = true;
	}
}
