package ceej.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The 3D borders, texts and arrows the AWT's own components are drawn with.
 */
public class DrawRoutines {

	private static final Color LIGHT = Color.white;
	private static final Color SHADOW = Color.gray;
	private static final Color DARK = Color.darkGray;

	/**
	 * Draws a 2-pixel border on (x, y, w, h): raised lit from the top left, or sunken; dimmed draws
	 * it flat in grey. The inside is filled with bg unless bg is null. Returns the inside, inset 2
	 * pixels on each side, in out if given. The colour of g is left as it was.
	 */
	public static Rectangle drawRaisedRect(Graphics g, int x, int y, int w, int h, boolean raised,
			boolean dimmed, Color bg, Rectangle out) {
		if (out == null)
			out = new Rectangle();
		out.setBounds(x + 2, y + 2, w - 4, h - 4);
		Color old = g.getColor();
		if (bg != null) {
			g.setColor(bg);
			g.fillRect(out.x, out.y, out.width, out.height);
		}
		Color outerTL, innerTL, outerBR, innerBR;
		if (dimmed) {
			outerTL = outerBR = SHADOW;
			innerTL = innerBR = Color.lightGray;
		} else if (raised) {
			outerTL = Color.lightGray;
			innerTL = LIGHT;
			outerBR = DARK;
			innerBR = SHADOW;
		} else {
			outerTL = SHADOW;
			innerTL = DARK;
			outerBR = LIGHT;
			innerBR = Color.lightGray;
		}
		for (int i = 0; i < 2; i++) {
			int x0 = x + i, y0 = y + i, x1 = x + w - 1 - i, y1 = y + h - 1 - i;
			g.setColor(i == 0 ? outerTL : innerTL);
			g.drawLine(x0, y0, x1 - 1, y0);
			g.drawLine(x0, y0, x0, y1 - 1);
			g.setColor(i == 0 ? outerBR : innerBR);
			g.drawLine(x0, y1, x1, y1);
			g.drawLine(x1, y0, x1, y1);
		}
		g.setColor(old);
		return out;
	}

	/**
	 * Draws text centred vertically in r; align 1 puts it at the left, 2 at the right, anything else
	 * in the middle. A disabled text is grey; otherwise it takes color, or the current colour when
	 * color is null. No caller asks for embossed or underlined text.
	 */
	public static void drawCenteredText(Graphics g, String text, Font font, Rectangle r, boolean enabled,
			boolean embossed, int align, boolean underline, Color color) {
		if (text == null)
			return;
		if (font == null)
			font = CEEJToolkit.getDefaultFont();
		FontMetrics fm = CEEJFontMetrics.getFontMetrics(font);
		int tw = fm.stringWidth(text);
		int x = (align == 1) ? r.x + 2 : (align == 2) ? r.x + r.width - tw - 2 : r.x + (r.width - tw) / 2;
		int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
		Font old = g.getFont();
		g.setFont(font);
		if (!enabled)
			g.setColor(Color.gray);
		else if (color != null)
			g.setColor(color);
		g.drawString(text, x, y);
		if (old != null)
			g.setFont(old);
	}

	/**
	 * A filled triangle centred in r, pointing up or down; grey when disabled, one pixel down and
	 * right when pressed.
	 */
	public static void drawTriangleVert(Graphics g, Rectangle r, boolean up, boolean enabled, boolean pressed) {
		int s = Math.max(1, Math.min(r.width, r.height) / 3);
		int cx = r.x + r.width / 2 + (pressed ? 1 : 0), cy = r.y + r.height / 2 + (pressed ? 1 : 0);
		int tip = up ? cy - s / 2 - 1 : cy + s / 2 + 1, base = up ? tip + s + 1 : tip - s - 1;
		g.setColor(enabled ? Color.black : Color.gray);
		g.fillPolygon(new int[] { cx - s, cx + s + 1, cx }, new int[] { base, base, tip }, 3);
	}

	/**
	 * A filled triangle centred in r, pointing left or right.
	 */
	public static void drawTriangleHorz(Graphics g, Rectangle r, boolean left, boolean enabled, boolean pressed) {
		int s = Math.max(1, Math.min(r.width, r.height) / 3);
		int cx = r.x + r.width / 2 + (pressed ? 1 : 0), cy = r.y + r.height / 2 + (pressed ? 1 : 0);
		int tip = left ? cx - s / 2 - 1 : cx + s / 2 + 1, base = left ? tip + s + 1 : tip - s - 1;
		g.setColor(enabled ? Color.black : Color.gray);
		g.fillPolygon(new int[] { base, base, tip }, new int[] { cy - s, cy + s + 1, cy }, 3);
	}
}
