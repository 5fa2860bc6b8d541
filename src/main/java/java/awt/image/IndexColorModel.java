package java.awt.image;

/**
 * A ColorModel where the color values for each pixel are given from an array
 * indexed by pixel value. Instances of this class have:
 * <ul>
 * <li>Number of bits per pixel.</li>
 * <li>The size of the colormap (array).</li>
 * <li>Colormap array values for red, green, blue and optional alpha. All of
 * these are arrays of bytes of size given by map size.</li>
 * </ul>
 */
public class IndexColorModel extends ColorModel
{
  /**
   * -1 while no pixel value is transparent.
   */
  int transparent = -1;
  /**
   * One packed 0xAARRGGBB entry per pixel value. getMapSize returns its length.
   */
  int[] colors;

  /**
   * Create a new index color model with specified number of pixel bits, color
   * map size, and components arrays.
   * 
   * @param pixel_bits
   *          the number of bits per pixel
   * @param size
   *          size of the colormap
   * @param reds
   *          colormap entries for red
   * @param greens
   *          colormap entries for green
   * @param blues
   *          colormap entries for blue
   */
  public IndexColorModel(int pixel_bits, int size, byte[] reds, byte[] greens,
			 byte[] blues)
  {
    // With no alpha array, every entry is fully opaque.
    this(pixel_bits, size, reds, greens, blues, null);
  }

  /**
   * Create a new index color model with specified number of pixel bits, color
   * map size, components, and transparent pixel.
   * 
   * @param pixel_bits
   *          the number of bits per pixel
   * @param size
   *          size of the colormap
   * @param reds
   *          colormap entries for red
   * @param greens
   *          colormap entries for green
   * @param blues
   *          colormap entries for blue
   * @param trans
   *          the transparent pixel
   */
  public IndexColorModel(int pixel_bits, int size, byte[] reds, byte[] greens,
			 byte[] blues, int trans)
  {
    // The transparent pixel applies only when it indexes the map. Otherwise transparent stays -1.
    this(pixel_bits, size, reds, greens, blues, null);
    if (trans >= 0 && colors.length > 0 && trans < colors.length)
      {
	transparent = trans;
	// Clears only the alpha and keeps the colour.
	colors[trans] &= 0x00ffffff;
      }
  }

  /**
   * Create a new index color model with specified number of pixel bits, color
   * map size, and components arrays.
   * 
   * @param pixel_bits
   *          the number of bits per pixel
   * @param size
   *          size of the colormap
   * @param reds
   *          colormap entries for red
   * @param greens
   *          colormap entries for green
   * @param blues
   *          colormap entries for blue
   * @param alphas
   *          colormap entries for alpha
   */
  public IndexColorModel(int pixel_bits, int size, byte[] reds, byte[] greens,
			 byte[] blues, byte[] alphas)
  {
    super(pixel_bits);
    // size entries are read from each array, so every non-null array must hold at least size
    // entries or this throws ArrayIndexOutOfBoundsException.
    colors = new int[size];
    int a = 0;
    boolean opaque = true;
    boolean alphatrans = false;
    if (alphas != null)
      {
	a = alphas[0];
	if (a == 255)
	  opaque = true;
	else if (a == 0)
	  {
	    opaque = false;
	    alphatrans = true;
	  }
	else
	  {
	    opaque = false;
	    alphatrans = false;
	  }
      }
    else
      alphatrans = false;
    for (int i = 0; i < size; i++)
      {
	// Bytes are signed, so each is masked with 0xff. Otherwise (byte)200 would widen to -56 and
	// fill the higher fields. Red 0x12, green 0x34, blue 0x56 and alpha 0x80 pack to 0x80123456.
	colors[i] = ((0xff & reds[i]) << 16) | ((0xff & greens[i]) << 8)
	    | (0xff & blues[i]);
	// Without alphas the entry is forced opaque.
	if (alphas != null)
	  {
	    if (opaque && alphas[i] != 255)
	      opaque = false;
	    else if (alphatrans && alphas[i] != a)
	      alphatrans = false;
	    colors[i] |= ((0xff & alphas[i]) << 24);
	  }
	else
	  colors[i] |= 0xff000000;
      }
  }

  /**
   * Creates a new index color model with specified pixel bits, map size, color
   * and alpha component array.
   * 
   * @param pixel_bits
   *          the number of bits per pixel
   * @param size
   *          size of the colormap
   * @param color_alpha_map
   *          colormap entries for color and alpha
   * @param offset
   *          offset in the array of first color component
   * @param has_alpha
   *          alpha should be used
   */
  public IndexColorModel(int pixel_bits, int size, byte[] color_alpha_map,
			 int offset, boolean has_alpha)
  {
    this(pixel_bits, size, color_alpha_map, offset, has_alpha, -1);
  }

  /**
   * Create a new index color model with specified number of pixel bits, color
   * map size, color and alpha component array, and transparent pixel.
   * 
   * @param pixel_bits
   *          the number of bits per pixel
   * @param size
   *          size of the colormap
   * @param color_alpha_map
   *          colormap entries for color and alpha
   * @param offset
   *          offset in the array of first color component
   * @param has_alpha
   *          alpha should be used
   * @param trans
   *          the transparent pixel
   */
  public IndexColorModel(int pixel_bits, int size, byte[] color_alpha_map,
			 int offset, boolean has_alpha, int trans)
  {
    super(pixel_bits);
    // Stored as given even when it falls outside the map. Only the alpha clearing below checks the
    // range.
    transparent = trans;
    colors = new int[size];
    // With alpha each entry takes 4 bytes in the order red, green, blue, alpha, and without it 3
    // bytes. Entry i therefore starts at offset+4*i or offset+3*i, and the array needs at least
    // offset+size*4 or offset+size*3 bytes.
    if (has_alpha)
      {
	int a = color_alpha_map[offset + 2];
	boolean opaque = true;
	boolean alphatrans = false;
	if (a == 255)
	  opaque = true;
	else if (a == 0)
	  {
	    opaque = false;
	    alphatrans = true;
	  }
	else
	  opaque = false;
	for (int i = 0; i < size; i++)
	  {
	    if (opaque && color_alpha_map[offset + 2] != 255)
	      opaque = false;
	    else if (alphatrans && color_alpha_map[offset + 2] != a)
	      alphatrans = false;
	    colors[i] = ((0xff & color_alpha_map[offset + 3]) << 24)
		| ((color_alpha_map[offset] & 0xff) << 16)
		| ((color_alpha_map[offset + 1] & 0xff) << 8)
		| (color_alpha_map[offset + 2] & 0xff);
	    offset += 4;
	  }
      }
    else
      {
	for (int i = 0; i < size; i++)
	  {
	    colors[i] = (0xff000000 | ((color_alpha_map[offset] & 0xff) << 16)
		| ((color_alpha_map[offset + 1] & 0xff) << 8) | (color_alpha_map[offset + 2] & 0xff));
	    offset += 3;
	  }
      }
    if (trans >= 0 && trans < colors.length)
      colors[trans] &= 0x00ffffff;
  }

  /**
   * Returns the size of the color map.
   * 
   * @return size of the color map
   */
  public final int getMapSize()
  {
    return colors.length;
  }

  /**
   * Return the transparent pixel. Returns -1 if no pixel value is transparent.
   * 
   * @return the transparent pixel
   */
  public final int getTransparentPixel()
  {
    return transparent;
  }

  /**
   * Fills in the components of the array with the red components from the
   * color map.
   * 
   * @param r
   *          red component array to be filled in
   */
  public final void getReds(byte[] r)
  {
    int[] c = colors;
    // The target array must hold at least getMapSize entries. It is filled from the last index
    // down.
    for (int i = c.length - 1; i >= 0; i--)
      r[i] = (byte) ((c[i] >> 16) & 0xff);
  }

  /**
   * Fills in the components of the array with the green components from the
   * color map.
   * 
   * @param g
   *          green component array to be filled in
   */
  public final void getGreens(byte[] g)
  {
    int[] c = colors;
    for (int i = c.length - 1; i >= 0; i--)
      g[i] = (byte) ((c[i] >> 8) & 0xff);
  }

  /**
   * Fills in the components of the array with the blue components from the
   * color map.
   * 
   * @param b
   *          blue component array to be filled in
   */
  public final void getBlues(byte[] b)
  {
    int[] c = colors;
    for (int i = c.length - 1; i >= 0; i--)
      b[i] = (byte) (c[i] & 0xff);
  }

  /**
   * Fills in the components of the array with the alpha components from the
   * color map.
   * 
   * @param a
   *          alpha component array to be filled in
   */
  public final void getAlphas(byte[] a)
  {
    int[] c = colors;
    for (int i = c.length - 1; i >= 0; i--)
      a[i] = (byte) ((c[i] >> 24) & 0xff);
  }

  /**
   * Converts a pixel value to individual red, green, blue, and alpha
   * components, and returns the red component.
   * 
   * @return red component
   */
  public final int getRed(int pixel)
  {
    // The shift is arithmetic, so the mask is what drops the alpha bits that an opaque entry
    // sign-extends.
    return (getRGB(pixel) >> 16) & 0xff;
  }

  /**
   * Converts a pixel value to individual red, green, blue, and alpha
   * components, and returns the green component.
   * 
   * @return green component
   */
  public final int getGreen(int pixel)
  {
    return (getRGB(pixel) >> 8) & 0xff;
  }

  /**
   * Converts a pixel value to individual red, green, blue, and alpha
   * components, and returns the blue component.
   * 
   * @return blue component
   */
  public final int getBlue(int pixel)
  {
    return getRGB(pixel) & 0xff;
  }

  /**
   * Converts a pixel value to individual red, green, blue, and alpha
   * components, and returns the alpha component.
   * 
   * @return alpha component
   */
  public final int getAlpha(int pixel)
  {
    // An out-of-range pixel reports alpha 255 here, while getRGB and the colour getters index the
    // map directly and throw ArrayIndexOutOfBoundsException for it.
    if (pixel >= 0 && pixel < colors.length)
      return (colors[pixel] >> 24) & 0xff;
    return 0xff;
  }

  /**
   * Converts a pixel value to individual red, green, blue, and alpha
   * components, and returns them as a RGBdefault integer.
   * 
   * @return RGBdefault integer
   */
  public final int getRGB(int pixel)
  {
    // pixel must lie in 0..getMapSize()-1.
    return colors[pixel];
  }
}
