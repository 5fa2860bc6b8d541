package java.awt.image;

public abstract class ColorModel
{
  /**
   * Built on the first getRGBdefault call and shared afterwards.
   */
  private static ColorModel defaultColorModel;
  protected int pixel_bits;

  /** The only constructor does nothing but save the number of bits in a pixel.
   */
  public ColorModel(int bits)
  {
    pixel_bits = bits;
  }

  /**
   * Returns the default RGB color model, which has eight bits each for red,
   * green, blue, and alpha components, in that order. Pixel values are
   * packed into 32bit integers.
   */
  public static ColorModel getRGBdefault()
  {
    // The masks give 0xAARRGGBB: pixel 0x80FF4020 has alpha 128, red 255, green 64 and blue 32.
    if (defaultColorModel == null)
      defaultColorModel = new DirectColorModel(32, 0xff << 16, 0xff << 8, 0xff,
	  0xff << 24);
    return defaultColorModel;
  }

  /**
   * Returns the number of bits per pixel. 
   */
  public int getPixelSize()
  {
    return pixel_bits;
  }

  /**
   * Returns the red component of the specified pixel, scaled from 0 to 255.
   * The pixel value is specified by an integer.
   * 
   * @param pixel
   *          A pixel value specified by an integer.
   */
  public abstract int getRed(int pixel);

  /**
   * Returns the green component of the specified pixel, scaled from 0 to 255.
   * The pixel value is specified by an integer.
   * 
   * @param pixel
   *          A pixel value specified by an integer.
   */
  public abstract int getGreen(int pixel);

  /**
   * Returns the blue component of the specified pixel, scaled from 0 to 255.
   * The pixel value is specified by an integer.
   * 
   * @param pixel
   *          A pixel value specified by an integer.
   */
  public abstract int getBlue(int pixel);

  /**
   * Returns the alpha component of the specified pixel, scaled from 0 to 255.
   * The pixel value is specified by an integer.
   * 
   * @param pixel
   *          A pixel value specified by an integer.
   */
  public abstract int getAlpha(int pixel);

  /**
   * Returns the color/alpha components of the specified pixel in the default
   * RGB color model format. The pixel value is specified by an integer.
   * 
   * @param pixel
   *          A pixel value specified by an integer.
   */
  public int getRGB(int pixel)
  {
    // Each component is cut to 8 bits before packing, so an out-of-range value cannot spill into
    // its neighbour. Alpha lands in the sign bit, so opaque results are negative ints.
    return (getAlpha(pixel) & 0xff) << 24 | (getRed(pixel) & 0xff) << 16
	| (getGreen(pixel) & 0xff) << 8 | getBlue(pixel) & 0xff;
  }
  
  public void finalize() 
  {
  }
}
