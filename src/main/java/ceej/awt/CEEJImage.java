package ceej.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An image held as ARGB pixels. It is either drawn offscreen (made with a size), decoded from GIF
 * data (a file, a URL or bytes) or built by an ImageProducer. Loading starts when the image is
 * first prepared; GIF data is decoded at once, a producer delivers when it will. Observers are
 * told WIDTH|HEIGHT, SOMEBITS as pixels arrive, and finally ALLBITS (or FRAMEBITS), or
 * ERROR|ABORT when loading failed.
 */
public class CEEJImage extends Image implements ImageConsumer {

	/** True once loading has ended, whether or not it succeeded. */
	public boolean finished;

	private int width = -1, height = -1;
	private int[] data;
	private int status;
	private boolean started;
	private final boolean offscreen;
	private final Object source;
	private ColorModel model = ColorModel.getRGBdefault();
	private final Vector observers = new Vector();
	private Hashtable properties;

	/**
	 * An offscreen image filled with bg, or transparent without one. A size not above zero leaves
	 * the width at -1: no image could be made.
	 */
	public CEEJImage(int width, int height, Color bg) {
		offscreen = true;
		source = null;
		finished = started = true;
		if (width > 0 && height > 0) {
			this.width = width;
			this.height = height;
			data = new int[width * height];
			if (bg != null) {
				for (int i = 0; i < data.length; i++)
					data[i] = bg.getRGB();
			}
			status = ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS;
		} else {
			status = ImageObserver.ERROR | ImageObserver.ABORT;
		}
	}

	CEEJImage(ImageProducer producer) {
		offscreen = false;
		source = producer;
	}

	/** source is a File, a URL or a byte[] of GIF data. */
	CEEJImage(Object gif) {
		offscreen = false;
		source = gif;
	}

	public int getWidth(ImageObserver observer) {
		if (width < 0)
			prepare(observer);
		return width;
	}

	public int getHeight(ImageObserver observer) {
		if (height < 0)
			prepare(observer);
		return height;
	}

	/**
	 * Only an offscreen image can be drawn into.
	 */
	public Graphics getGraphics() {
		if (!offscreen || data == null)
			throw new IllegalAccessError("getGraphics() only valid for images created with createImage(w, h)");
		return new CEEJGraphics(new ceej.cwt.Graphics(data, width, height), null);
	}

	public Object getProperty(String name, ImageObserver observer) {
		if (!finished)
			prepare(observer);
		Object p = properties != null ? properties.get(name) : null;
		return p != null ? p : UndefinedProperty;
	}

	/**
	 * A producer image gives its producer; one that failed to load a producer that reports the
	 * error; any other a new producer of its current pixels, which can be started again any number
	 * of times.
	 */
	public ImageProducer getSource() {
		if (source instanceof ImageProducer)
			return (ImageProducer) source;
		if (!prepare(null) && finished)
			return new ImageProducer() {
				public void addConsumer(ImageConsumer ic) {}
				public boolean isConsumer(ImageConsumer ic) { return false; }
				public void removeConsumer(ImageConsumer ic) {}
				public void requestTopDownLeftRightResend(ImageConsumer ic) {}
				public void startProduction(ImageConsumer ic) {
					ic.imageComplete(IMAGEERROR);
				}
			};
		return new MemoryImageSource(Math.max(width, 0), Math.max(height, 0), data != null ? data : new int[0], 0, Math.max(width, 0));
	}

	/**
	 * A loaded image leaves its producer and is loaded again on its next use; an offscreen one keeps
	 * its pixels.
	 */
	public void flush() {
		if (offscreen)
			return;
		if (source instanceof ImageProducer)
			((ImageProducer) source).removeConsumer(this);
		synchronized (this) {
			finished = started = false;
			width = height = -1;
			data = null;
			status = 0;
		}
	}

	public int getStatusBits() {
		return status;
	}

	/**
	 * The pixels, width * height ARGB ints; null before the size is known.
	 */
	public int[] getImageData() {
		return data;
	}

	/**
	 * Starts loading if it has not started and adds the observer while loading goes on. Returns
	 * whether loading has ended well.
	 */
	public boolean prepare(ImageObserver observer) {
		boolean start;
		synchronized (this) {
			if (!finished && observer != null && !observers.contains(observer))
				observers.addElement(observer);
			start = !started;
			started = true;
		}
		if (start) {
			if (source instanceof ImageProducer) {
				((ImageProducer) source).startProduction(this);
			} else {
				decode();
			}
		}
		return finished && (status & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0;
	}

	private void decode() {
		try {
			byte[] gif = readAll();
			int[] size = new int[2];
			int[] pixels = decodeGIF(gif, size);
			setDimensions(size[0], size[1]);
			synchronized (this) {
				System.arraycopy(pixels, 0, data, 0, pixels.length);
			}
			imageComplete(STATICIMAGEDONE);
		} catch (Exception e) {
			imageComplete(IMAGEERROR);
		}
	}

	private byte[] readAll() throws IOException {
		if (source instanceof byte[])
			return (byte[]) source;
		InputStream in = (source instanceof File) ? new FileInputStream((File) source) : ((URL) source).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf, 0, buf.length)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void notifyObservers(int flags, int x, int y, int w, int h, boolean last) {
		Vector obs;
		synchronized (this) {
			obs = (Vector) observers.clone();
			if (last)
				observers.removeAllElements();
		}
		for (int i = 0; i < obs.size(); i++) {
			ImageObserver o = (ImageObserver) obs.elementAt(i);
			if (!o.imageUpdate(this, flags, x, y, w, h) && !last)
				observers.removeElement(o);
		}
	}

	// ImageConsumer: how producers deliver the pixels.

	public void setDimensions(int width, int height) {
		synchronized (this) {
			this.width = width;
			this.height = height;
			data = new int[Math.max(width, 0) * Math.max(height, 0)];
			status |= ImageObserver.WIDTH | ImageObserver.HEIGHT;
		}
		notifyObservers(ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, width, height, false);
	}

	public void setProperties(Hashtable props) {
		properties = props;
		status |= ImageObserver.PROPERTIES;
	}

	public void setColorModel(ColorModel model) {
		this.model = model;
	}

	public void setHints(int hintflags) {
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		storePixels(x, y, w, h, model, pixels, off, scansize);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		storePixels(x, y, w, h, model, pixels, off, scansize);
	}

	/** pixels is a byte[] (read unsigned) or an int[]. */
	private void storePixels(int x, int y, int w, int h, ColorModel model, Object pixels, int off, int scansize) {
		synchronized (this) {
			if (data == null)
				return;
			for (int j = 0; j < h; j++) {
				for (int i = 0; i < w; i++) {
					int dx = x + i, dy = y + j, k = off + j * scansize + i;
					if (dx >= 0 && dy >= 0 && dx < width && dy < height)
						data[dy * width + dx] = model.getRGB(pixels instanceof byte[]
							? ((byte[]) pixels)[k] & 0xff : ((int[]) pixels)[k]);
				}
			}
			status |= ImageObserver.SOMEBITS;
		}
		notifyObservers(ImageObserver.SOMEBITS, x, y, w, h, false);
	}

	/**
	 * A finished frame or image ends loading with FRAMEBITS or ALLBITS, a failure with ERROR|ABORT
	 * or ABORT. After a frame the image keeps consuming from its producer and keeps its observers;
	 * at any other end it stops.
	 */
	public void imageComplete(int code) {
		int flags;
		switch (code) {
		case SINGLEFRAMEDONE:
			flags = ImageObserver.FRAMEBITS;
			break;
		case STATICIMAGEDONE:
			flags = ImageObserver.ALLBITS;
			break;
		case IMAGEABORTED:
			flags = ImageObserver.ABORT;
			break;
		default:
			flags = ImageObserver.ERROR | ImageObserver.ABORT;
		}
		synchronized (this) {
			status = (status & ~ImageObserver.SOMEBITS) | flags;
			finished = true;
		}
		if (code != SINGLEFRAMEDONE && source instanceof ImageProducer)
			((ImageProducer) source).removeConsumer(this);
		notifyObservers(flags, 0, 0, width, height, code != SINGLEFRAMEDONE);
	}

	/**
	 * Decodes the first image of GIF data into ARGB pixels the size of the logical screen, with
	 * the transparent colour (if any) as 0. size receives the width and height.
	 */
	private static int[] decodeGIF(byte[] b, int[] size) throws IOException {
		if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F')
			throw new IOException("not a GIF");
		int w = u16(b, 6), h = u16(b, 8);
		int flags = b[10] & 0xff;
		int p = 13;
		int[] global = null;
		if ((flags & 0x80) != 0) {
			global = palette(b, p, 2 << (flags & 7));
			p += 3 * (2 << (flags & 7));
		}
		int transparent = -1;
		int[] out = new int[w * h];
		while (p < b.length) {
			int kind = b[p++] & 0xff;
			if (kind == 0x21) {
				int label = b[p++] & 0xff;
				if (label == 0xf9 && (b[p + 1] & 1) != 0)
					transparent = b[p + 4] & 0xff;
				p = skipBlocks(b, p);
			} else if (kind == 0x2c) {
				int left = u16(b, p), top = u16(b, p + 2), iw = u16(b, p + 4), ih = u16(b, p + 6);
				int f = b[p + 8] & 0xff;
				p += 9;
				int[] colors = global;
				if ((f & 0x80) != 0) {
					colors = palette(b, p, 2 << (f & 7));
					p += 3 * (2 << (f & 7));
				}
				if (colors == null)
					throw new IOException("GIF without colours");
				int minCode = b[p++] & 0xff;
				ByteArrayOutputStream lzw = new ByteArrayOutputStream();
				while (b[p] != 0) {
					lzw.write(b, p + 1, b[p] & 0xff);
					p += 1 + (b[p] & 0xff);
				}
				byte[] idx = lzwDecode(lzw.toByteArray(), minCode, iw * ih);
				boolean interlaced = (f & 0x40) != 0;
				for (int row = 0; row < ih; row++) {
					int y = top + (interlaced ? interlacedRow(row, ih) : row);
					for (int x = 0; x < iw; x++) {
						int c = idx[row * iw + x] & 0xff;
						if (y < h && left + x < w && c != transparent && c < colors.length)
							out[y * w + left + x] = colors[c];
					}
				}
				size[0] = w;
				size[1] = h;
				return out;
			} else {
				break;
			}
		}
		throw new IOException("GIF without an image");
	}

	private static int u16(byte[] b, int p) {
		return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
	}

	private static int[] palette(byte[] b, int p, int n) {
		int[] c = new int[n];
		for (int i = 0; i < n; i++, p += 3)
			c[i] = 0xff000000 | (b[p] & 0xff) << 16 | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff);
		return c;
	}

	private static int skipBlocks(byte[] b, int p) {
		while (b[p] != 0)
			p += 1 + (b[p] & 0xff);
		return p + 1;
	}

	/** The image row that the n-th stored row of an interlaced GIF belongs to. */
	private static int interlacedRow(int n, int h) {
		int[] start = { 0, 4, 2, 1 }, step = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int rows = (h - start[pass] + step[pass] - 1) / step[pass];
			if (n < rows)
				return start[pass] + n * step[pass];
			n -= rows;
		}
		return 0;
	}

	/**
	 * GIF's variable-length LZW: codes are read least significant bit first, starting one bit
	 * wider than minCode, up to 12 bits.
	 */
	private static byte[] lzwDecode(byte[] in, int minCode, int count) {
		byte[] out = new byte[count];
		int clear = 1 << minCode, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		int codeSize = minCode + 1, next = clear + 2, old = -1;
		byte first = 0;
		int bits = 0, acc = 0, pos = 0, o = 0;
		for (int i = 0; i < clear; i++)
			suffix[i] = (byte) i;
		while (o < count) {
			while (bits < codeSize) {
				if (pos >= in.length)
					return out;
				acc |= (in[pos++] & 0xff) << bits;
				bits += 8;
			}
			int code = acc & ((1 << codeSize) - 1);
			acc >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCode + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
				break;
			if (old == -1) {
				out[o++] = suffix[code];
				first = suffix[code];
				old = code;
				continue;
			}
			int sp = 0, c = code;
			if (code >= next) {
				stack[sp++] = first;
				c = old;
			}
			while (c >= clear) {
				stack[sp++] = suffix[c];
				c = prefix[c];
			}
			first = suffix[c];
			stack[sp++] = first;
			while (sp > 0 && o < count)
				out[o++] = stack[--sp];
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = first;
				next++;
				if (next == (1 << codeSize) && codeSize < 12)
					codeSize++;
			}
			old = code;
		}
		return out;
	}
}
