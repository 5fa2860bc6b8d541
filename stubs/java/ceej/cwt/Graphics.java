package ceej.cwt;

/**
 * Stands in for the native graphics context of the window system: it draws into the framebuffer
 * of a widget's tree, on that widget's own pixels only, or into the pixel array of an image. All
 * coordinates are relative to the widget's (or image's) top left. The state is one clip
 * rectangle, one ARGB colour and a compositing mode; text uses a built-in 5x7 bitmap font scaled
 * by whole pixels.
 */
public class Graphics {

	public static final int MODE_SRC_OVER = 0;
	public static final int MODE_SRC = 1;
	public static final int MODE_XOR = 2;

	private final Widget widget;
	private final int[] pixels;
	private final int pw, ph;

	private int clipX, clipY, clipW, clipH;
	private int color = 0xff000000;
	private int mode = MODE_SRC_OVER;
	private int xorColor;

	Graphics(Widget widget) {
		this.widget = widget;
		this.pixels = null;
		pw = ph = 0;
		clipW = widget.width;
		clipH = widget.height;
	}

	/**
	 * A context drawing into an image held as width * height ARGB pixels.
	 */
	public Graphics(int[] pixels, int width, int height) {
		this.widget = null;
		this.pixels = pixels;
		pw = width;
		ph = height;
		clipW = width;
		clipH = height;
	}

	public int getWidth() {
		return widget != null ? widget.width : pw;
	}

	public int getHeight() {
		return widget != null ? widget.height : ph;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}

	public void setColor(int argb) {
		color = argb;
	}

	/**
	 * MODE_SRC replaces pixels, MODE_SRC_OVER blends by alpha, MODE_XOR flips the pixels by
	 * colour ^ xorColor.
	 */
	public void setMode(int mode, int xorColor) {
		this.mode = mode;
		this.xorColor = xorColor;
	}

	/**
	 * Holds the screen for this thread, so a series of calls is drawn as one.
	 */
	public void lockScreen() {
		if (widget != null)
			widget.lock.lock();
	}

	public void unlockScreen() {
		if (widget != null)
			widget.lock.unlock();
	}

	public void fillRect(int x, int y, int w, int h) {
		begin();
		try {
			for (int j = y; j < y + h; j++) {
				for (int i = x; i < x + w; i++)
					plot(i, j, color);
			}
		} finally {
			end();
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		begin();
		try {
			int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
			int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
			int err = dx + dy;
			while (true) {
				plot(x1, y1, color);
				if (x1 == x2 && y1 == y2)
					break;
				int e2 = 2 * err;
				if (e2 >= dy) {
					err += dy;
					x1 += sx;
				}
				if (e2 <= dx) {
					err += dx;
					y1 += sy;
				}
			}
		} finally {
			end();
		}
	}

	/**
	 * Fills (or with fill false outlines, one pixel wide) the part of the ellipse in the box
	 * (x, y, w, h) between startAngle and startAngle + arcAngle, in degrees counter-clockwise from
	 * three o'clock.
	 */
	public void arc(int x, int y, int w, int h, int startAngle, int arcAngle, boolean fill) {
		if (w <= 0 || h <= 0)
			return;
		double rx = w / 2.0, ry = h / 2.0, cx = x + rx, cy = y + ry;
		double start = startAngle, extent = arcAngle;
		if (extent < 0) {
			start += extent;
			extent = -extent;
		}
		begin();
		try {
			for (int j = y; j < y + h; j++) {
				for (int i = x; i < x + w; i++) {
					double px = i + 0.5 - cx, py = j + 0.5 - cy;
					if (!inEllipse(px, py, rx, ry))
						continue;
					if (!fill && inEllipse(px, py, rx - 1, ry - 1))
						continue;
					if (extent < 360) {
						double a = Math.atan2(-py / ry, px / rx) * 180 / Math.PI - start;
						a = ((a % 360) + 360) % 360;
						if (a > extent)
							continue;
					}
					plot(i, j, color);
				}
			}
		} finally {
			end();
		}
	}

	private static boolean inEllipse(double px, double py, double rx, double ry) {
		return rx > 0 && ry > 0 && (px * px) / (rx * rx) + (py * py) / (ry * ry) <= 1.0;
	}

	/**
	 * Fills a polygon by the even-odd rule, sampling each pixel at its centre.
	 */
	public void fillPolygon(int[] xs, int[] ys, int n) {
		if (n < 3)
			return;
		int minY = ys[0], maxY = ys[0];
		for (int k = 1; k < n; k++) {
			minY = Math.min(minY, ys[k]);
			maxY = Math.max(maxY, ys[k]);
		}
		double[] cross = new double[n];
		begin();
		try {
			for (int j = minY; j < maxY; j++) {
				double sy = j + 0.5;
				int c = 0;
				for (int k = 0; k < n; k++) {
					int l = (k + 1) % n;
					if ((ys[k] <= sy) != (ys[l] <= sy))
						cross[c++] = xs[k] + (sy - ys[k]) * (xs[l] - xs[k]) / (ys[l] - ys[k]);
				}
				java.util.Arrays.sort(cross, 0, c);
				for (int k = 0; k + 1 < c; k += 2) {
					for (int i = (int) Math.ceil(cross[k] - 0.5); i + 0.5 < cross[k + 1]; i++)
						plot(i, j, color);
				}
			}
		} finally {
			end();
		}
	}

	/**
	 * Draws text with its baseline at y.
	 */
	public void drawString(String s, int x, int y, int size, boolean bold) {
		int scale = scale(size);
		begin();
		try {
			for (int k = 0; k < s.length(); k++) {
				long bits = glyph(s.charAt(k));
				for (int row = 0; row < 9; row++) {
					int rowBits = (int) (bits >> ((8 - row) * 5)) & 0x1f;
					for (int col = 0; col < 5; col++) {
						if ((rowBits & (0x10 >> col)) == 0)
							continue;
						int px = x + col * scale, py = y + (row - 7) * scale;
						for (int b = 0; b < (bold ? 2 : 1); b++) {
							for (int dy = 0; dy < scale; dy++) {
								for (int dx = 0; dx < scale; dx++)
									plot(px + dx + b, py + dy, color);
							}
						}
					}
				}
				x += charWidth(s.charAt(k), size);
			}
		} finally {
			end();
		}
	}

	private static int scale(int size) {
		return Math.max(1, (size + 6) / 12);
	}

	public static int charWidth(char c, int size) {
		return 6 * scale(size);
	}

	public static int getAscent(int size) {
		return 8 * scale(size);
	}

	public static int getDescent(int size) {
		return 2 * scale(size);
	}

	private static long glyph(char c) {
		return (c >= 32 && c < 127) ? GLYPHS[c - 32] : GLYPHS['?' - 32];
	}

	/**
	 * Draws the source area (sx1, sy1)-(sx2, sy2) of an ARGB image of width sw into the area
	 * (dx1, dy1)-(dx2, dy2), flipping where the corners are swapped. Each destination pixel takes
	 * the source pixel under its centre, or with smooth set the average of the source pixels it
	 * covers, each weighed by the part of it covered.
	 */
	public void drawImage(int[] src, int sw, int sx1, int sy1, int sx2, int sy2,
			int dx1, int dy1, int dx2, int dy2, boolean smooth) {
		if (dx1 == dx2 || dy1 == dy2)
			return;
		int x0 = Math.min(dx1, dx2), x1 = Math.max(dx1, dx2);
		int y0 = Math.min(dy1, dy2), y1 = Math.max(dy1, dy2);
		double fx = (double) (sx2 - sx1) / (dx2 - dx1), fy = (double) (sy2 - sy1) / (dy2 - dy1);
		int sh = src.length / sw;
		begin();
		try {
			for (int j = y0; j < y1; j++) {
				double ya = sy1 + (j - dy1) * fy, yb = ya + fy;
				for (int i = x0; i < x1; i++) {
					double xa = sx1 + (i - dx1) * fx, xb = xa + fx;
					int argb;
					if (smooth) {
						argb = average(src, sw, sh, Math.min(xa, xb), Math.min(ya, yb), Math.max(xa, xb), Math.max(ya, yb),
							x1 - x0, y1 - y0);
					} else {
						int sx = (int) Math.floor((xa + xb) / 2), sy = (int) Math.floor((ya + yb) / 2);
						if (sx < 0 || sy < 0 || sx >= sw || sy >= sh)
							continue;
						argb = src[sy * sw + sx];
					}
					int m = mode;
					if (m == MODE_XOR)
						mode = MODE_SRC_OVER;
					plot(i, j, argb);
					mode = m;
				}
			}
		} finally {
			end();
		}
	}

	/**
	 * The area's corners lie on whole multiples of 1/ux and 1/uy, so the parts covered are counted
	 * exactly in those units. A side of no length counts each pixel it touches once.
	 */
	private static int average(int[] src, int sw, int sh, double xa, double ya, double xb, double yb, int ux, int uy) {
		long a = 0, r = 0, g = 0, b = 0, n = 0;
		long xl = Math.round(xa * ux), xh = Math.round(xb * ux), yl = Math.round(ya * uy), yh = Math.round(yb * uy);
		int xf = (int) Math.floor(xa), yf = (int) Math.floor(ya);
		for (int y = Math.max(yf, 0); y < Math.min(Math.max((int) Math.ceil(yb), yf + 1), sh); y++) {
			long wy = yh > yl ? Math.min((y + 1L) * uy, yh) - Math.max((long) y * uy, yl) : 1;
			for (int x = Math.max(xf, 0); x < Math.min(Math.max((int) Math.ceil(xb), xf + 1), sw); x++) {
				long w = wy * (xh > xl ? Math.min((x + 1L) * ux, xh) - Math.max((long) x * ux, xl) : 1);
				int p = src[y * sw + x];
				a += w * (p >>> 24);
				r += w * ((p >> 16) & 0xff);
				g += w * ((p >> 8) & 0xff);
				b += w * (p & 0xff);
				n += w;
			}
		}
		if (n == 0)
			return 0;
		return (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
	}

	/**
	 * Copies the area by (dx, dy) within this widget's own pixels.
	 */
	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
		begin();
		try {
			int[] buf = new int[Math.max(w, 0) * Math.max(h, 0)];
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++)
					buf[j * w + i] = read(x + i, y + j);
			}
			int m = mode;
			mode = MODE_SRC;
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++)
					plot(x + i + dx, y + j + dy, buf[j * w + i]);
			}
			mode = m;
		} finally {
			end();
		}
	}

	private void begin() {
		if (widget != null) {
			widget.lock.lock();
			widget.root.validateOwners();
		}
	}

	private void end() {
		if (widget != null) {
			widget.root.lastDraw = System.currentTimeMillis();
			widget.lock.unlock();
		}
	}

	private int read(int x, int y) {
		if (widget == null)
			return (x >= 0 && y >= 0 && x < pw && y < ph) ? pixels[y * pw + x] : 0;
		Widget r = widget.root;
		int sx = x + widget.gx, sy = y + widget.gy;
		return (sx >= 0 && sy >= 0 && sx < r.width && sy < r.height) ? r.pixels[sy * r.width + sx] : 0;
	}

	private void plot(int x, int y, int argb) {
		if (x < clipX || y < clipY || x >= clipX + clipW || y >= clipY + clipH)
			return;
		int[] dst;
		int i;
		if (widget == null) {
			if (x < 0 || y < 0 || x >= pw || y >= ph)
				return;
			dst = pixels;
			i = y * pw + x;
		} else {
			Widget r = widget.root;
			int sx = x + widget.gx, sy = y + widget.gy;
			if (sx < 0 || sy < 0 || sx >= r.width || sy >= r.height)
				return;
			i = sy * r.width + sx;
			if (r.owners[i] != widget)
				return;
			dst = r.pixels;
		}
		if (mode == MODE_XOR) {
			dst[i] ^= (argb ^ xorColor) & 0x00ffffff;
		} else if (mode == MODE_SRC || (argb >>> 24) == 0xff) {
			dst[i] = argb;
		} else {
			int a = argb >>> 24, d = dst[i], da = d >>> 24;
			int oa = a + da * (255 - a) / 255;
			if (oa == 0) {
				dst[i] = 0;
				return;
			}
			int c = oa << 24;
			for (int s = 0; s <= 16; s += 8) {
				int sc = (argb >> s) & 0xff, dc = (d >> s) & 0xff;
				c |= ((sc * a + dc * da * (255 - a) / 255) / oa) << s;
			}
			dst[i] = c;
		}
	}

	/**
	 * The font: 9 rows of 5 bits per printable ASCII char, first row in the highest bits. Rows 0 to 6
	 * end on the baseline; rows 7 and 8 hang below it.
	 */
	private static final long[] GLYPHS = {
		0x0L, 0x42108401000L, 0xA5280000000L, 0xA57D5F52800L, 0x47D1C5F1000L, 0x18C888898C00L,
		0xC9511593400L, 0x42200000000L, 0x22210820800L, 0x82084222000L, 0x255D520000L, 0x213E420000L,
		0x63088L, 0x3E000000L, 0x63000L, 0x888880000L, 0xE8CEB98B800L, 0x46108423800L,
		0xE8844447C00L, 0x1F110418B800L, 0x232A5F10800L, 0x1F878218B800L, 0x6443D18B800L, 0x1F0888842000L,
		0xE8C5D18B800L, 0xE8C5E113000L, 0x6300C60000L, 0x6300C61100L, 0x22220820800L, 0x7C1F00000L,
		0x82082222000L, 0xE8844401000L, 0xE885B5AB800L, 0xE8C7F18C400L, 0x1E8C7D18F800L, 0xE8C2108B800L,
		0x1C9463197000L, 0x1F843D087C00L, 0x1F843D084000L, 0xE8C2F18BC00L, 0x118C7F18C400L, 0xE2108423800L,
		0x71084293000L, 0x119531494400L, 0x108421087C00L, 0x11DD6B18C400L, 0x118E6B38C400L, 0xE8C6318B800L,
		0x1E8C7D084000L, 0xE8C63593400L, 0x1E8C7D494400L, 0xF841C10F800L, 0x1F2108421000L, 0x118C6318B800L,
		0x118C63151000L, 0x118C6B5AA800L, 0x118A88A8C400L, 0x118C54421000L, 0x1F0888887C00L, 0xE4210843800L,
		0x8208208000L, 0xE1084213800L, 0x45440000000L, 0x3E0L, 0x82080000000L, 0x382F8BC00L,
		0x1085B318F800L, 0x3A108B800L, 0x10B6718BC00L, 0x3A3F83800L, 0x64A38842000L, 0x3E317862EL,
		0x1085B318C400L, 0x40308423800L, 0x20184210A4CL, 0x1084A98A4800L, 0xC2108423800L, 0x6AB58C400L,
		0x5B318C400L, 0x3A318B800L, 0x7A31F4210L, 0x3E3178421L, 0x5B3084000L, 0x3E0E0F800L,
		0x84710849800L, 0x46319B400L, 0x463151000L, 0x4635AA800L, 0x454454400L, 0x46317862EL,
		0x7C4447C00L, 0x22110420800L, 0x42108421000L, 0x82104422000L, 0x22A200000L
	};
}
