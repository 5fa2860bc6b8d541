package java.awt.image;

/**
 * A ColorModel where each colour component is a contiguous run of bits within
 * the pixel value, so color components are extracted using masks. A separate
 * mask may be specified for alpha.
 */
public class DirectColorModel extends ColorModel
{
  int red_mask;
  int green_mask;
  int blue_mask;
  int alpha_mask;

  /**
   * Right shift that leaves only the top 8 bits of a field, or the whole field if it is narrower.
   */
  int shift_alpha;
  int shift_red;
  int shift_green;
  int shift_blue;

  /**
   * For fields narrower than 8 bits, this is the field's maximum value and is used to stretch it
   * to 0..255. A value of 0 means the shifted value is used as it is.
   */
  int scale_alpha;
  int scale_red;
  int scale_green;
  int scale_blue;

  /**
   * getRGB of every pixel value, built only when pixel_bits is at most 8, and null otherwise.
   */
  int[] rgbmap;

  /**
   * Creates a new direct color model with specified number of pixel bits, and
   * color masks. The alpha mask is 0.
   * 
   * @param pixel_bits the number of bits in a pixel
   * @param red_mask the red mask
   * @param green_mask the green mask
   * @param blue_mask the blue mask
   */
  public DirectColorModel(int pixel_bits, int red_mask, int green_mask,
			  int blue_mask)
  {
    this(pixel_bits, red_mask, green_mask, blue_mask, 0);
  }

  /**
   * Creates a new direct color model with specified number of pixel bits, and
   * color and alpha masks. Both a color and alpha mask must be specified.
   *
   * @param pixel_bits the number of bits in a pixel
   * @param red_mask the red mask
   * @param green_mask the green mask
   * @param blue_mask the blue mask
   * @param alpha_mask the alpha mask
   */
  public DirectColorModel(int pixel_bits, int red_mask, int green_mask,
			  int blue_mask, int alpha_mask)
  {
    super(pixel_bits);
    init(red_mask, green_mask, blue_mask, alpha_mask);
  }

  /**
   * Runs after the superclass constructor has set pixel_bits, which the table size below reads.
   * Each mask is taken as one run of set bits, and bits above the first gap are not counted.
   */
  void init(int red_mask, int green_mask, int blue_mask, int alpha_mask)
  {
    this.red_mask = red_mask;
    this.green_mask = green_mask;
    this.blue_mask = blue_mask;
    this.alpha_mask = alpha_mask;
    
    int mask, shift, scale, bits;
    mask = red_mask;
    shift = scale = bits = 0;
    if (red_mask != 0)
      {
	// Trailing zeros give the shift, and the run that follows gives the bit count.
	while ((mask & 1) == 0)
	  {
	    // The unsigned shift keeps a mask that includes bit 31, such as 0xff000000, from filling
	    // with ones and never ending the loop.
	    mask = mask >>> 1;
	    shift++;
	  }
	while ((mask & 1) == 1) 
	  {
	    mask = mask >>> 1;
	    bits++;
	  }
      }
    // A 5-bit field gives scale 31, so 31 reads as 255 and 16 as 131. A 10-bit field shifts 2
    // further to keep its top 8 bits, and exactly 8 bits needs neither. A zero mask leaves scale
    // 0, so that component always reads 0 (alpha then reads 255, opaque).
    if (bits < 8)
      scale = (1 << bits) - 1;
    else if (bits > 8)
      shift += bits - 8;
    shift_red = shift;
    scale_red = scale;

    mask = green_mask;
    shift = scale = bits = 0;
    if (green_mask != 0)
      {
	while ((mask & 1) == 0)
	  {
	    mask = mask >>> 1;
	    shift++;
	  }
	while ((mask & 1) == 1) 
	  {
	    mask = mask >>> 1;
	    bits++;
	  }
      }
    if (bits < 8)
      scale = (1 << bits) - 1;
    else if (bits > 8)
      shift += bits - 8;
    shift_green = shift;
    scale_green = scale;

    mask = blue_mask;
    shift = scale = bits = 0;
    if (blue_mask != 0)
      {
	while ((mask & 1) == 0)
	  {
	    mask = mask >>> 1;
	    shift++;
	  }
	while ((mask & 1) == 1) 
	  {
	    mask = mask >>> 1;
	    bits++;
	  }
      }
    if (bits < 8)
      scale = (1 << bits) - 1;
    else if (bits > 8)
      shift += bits - 8;
    shift_blue = shift;
    scale_blue = scale;

    mask = alpha_mask;
    shift = scale = bits = 0;
    if (alpha_mask != 0)
      {
	while ((mask & 1) == 0)
	  {
	    mask = mask >>> 1;
	    shift++;
	  }
	while ((mask & 1) == 1) 
	  {
	    mask = mask >>> 1;
	    bits++;
	  }
      }
    if (bits < 8)
      scale = (1 << bits) - 1;
    else if (bits > 8)
      shift += bits - 8;
    shift_alpha = shift;
    scale_alpha = scale;

    // For pixel depths of at most 8 bits, cache the RGB value of every
    // possible pixel.
    if( pixel_bits <= 8)
    	{
    	// Entries come from getRGB while rgbmap is still null, so they use the mask path. rgbmap
    	// is assigned only once it is full, and 8 bits give 256 entries.
    	int mapSize = 1 << pixel_bits;
  		int[] tMap = new int[mapSize];
    	int i;
    	for( i = 0 ; i < mapSize ; i++)
    		{
    		tMap[i] = getRGB(i);
    		}
    	rgbmap = tMap;
    	}
  }

  /**
   * Gets the mask used to extract red color component
   */
  public final int getRedMask()
  {
    return red_mask;
  }

  /**
   * Gets the mask used to extract green color component
   */
  public final int getGreenMask()
  {
    return green_mask;
  }

  /**
   * Gets the mask used to extract blue color component
   */
  public final int getBlueMask()
  {
    return blue_mask;
  }

  /**
   * Gets the mask used to extract alpha color component
   */
  public final int getAlphaMask()
  {
    return alpha_mask;
  }

  /**
   * Gets the color component red for the specified pixel.
   * 
   * @return red color component
   */
  public final int getRed(int pixel) 
  {
    int val = (pixel & red_mask) >>> shift_red;
    if (scale_red == 0)
      return val;
    return val * 255 / scale_red;
  }

  /**
   * Gets the color component green for the specified pixel.
   * 
   * @return green color component
   */
  public final int getGreen(int pixel)
  {
    int val = (pixel & green_mask) >>> shift_green;
    if (scale_green == 0)
      return val;
    return val * 255 / scale_green;
  }

  /**
   * Gets the color component blue for the specified pixel.
   * 
   * @return blue color component
   */
  public final int getBlue(int pixel)
  {
    int val = (pixel & blue_mask) >>> shift_blue;
    if (scale_blue == 0)
      return val;
    return val * 255 / scale_blue;
  }

  /**
   * Gets the color component alpha for the specified pixel.
   * 
   * @return alpha color component
   */
  public final int getAlpha(int pixel)
  {
    int val = (pixel & alpha_mask) >>> shift_alpha;
    if (alpha_mask == 0)
      return 255;
    if (scale_alpha == 0)
      return val;
    return val * 255 / scale_alpha;
  }

  /**
   * Gets the color components for the specified pixel.
   * 
   * @return color components
   */
  public final int getRGB(int pixel)
  {

    if (rgbmap != null) {
    	// Only the low 8 bits index the table, so higher bits are ignored. When pixel_bits is
    	// under 8, an index past the table throws, and the code falls through to the mask
    	// computation below.
    	int thisPixel = (pixel & 0xFF);		// we don't support more than 8 pixel bits

    	try { return rgbmap[thisPixel]; } catch (ArrayIndexOutOfBoundsException e) { }
    	}
    int val = (pixel & alpha_mask) >>> shift_alpha;
    int a, r, g, b;
    if (alpha_mask == 0)
      a = 255;
    else if (scale_alpha == 0)
      a = val;
    else
      a = val * 255 / scale_alpha;
    val = (pixel & red_mask) >>> shift_red;
    if (scale_red == 0)
      r = val;
    else
      r = val * 255 / scale_red;
    val = (pixel & green_mask) >>> shift_green;
    if (scale_green == 0)
      g = val;
    else
      g = val * 255 / scale_green;
    val = (pixel & blue_mask) >>> shift_blue;
    if (scale_blue == 0)
      b = val;
    else
      b = val * 255 / scale_blue;
    // Every component is at most 255 at this point, so they pack without overlapping.
    return (a<<24) | (r<<16) | (g<<8) | b;
  }
}
