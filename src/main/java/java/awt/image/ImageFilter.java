package java.awt.image;

import java.util.Hashtable;

public class ImageFilter implements ImageConsumer, Cloneable
{
  protected ImageConsumer consumer;

  public ImageFilter()
  {
  }

  public ImageFilter getFilterInstance(ImageConsumer ic)
  {
    // Each consumer gets its own shallow copy, so the consumer field is not shared, though the
    // objects the fields refer to still are.
    ImageFilter thisClone = (ImageFilter) clone();
    thisClone.consumer = ic;
    return thisClone;
  }

  public void setDimensions(int width, int height)
  {
    consumer.setDimensions(width, height);
  }

  public void setProperties(Hashtable props)
  {
    // The filter chain is kept under "filters". A new array one entry longer is stored instead of
    // changing the existing one, in a copy of props that is passed on.
    props = (Hashtable) props.clone();
    ImageFilter[] filters = (ImageFilter[]) props.get("filters");
    if (filters == null)
    {
      filters = new ImageFilter[1];
      filters[0] = this;
      props.put("filters", filters);
    }
    else
    {
      ImageFilter[] newFilters = new ImageFilter[filters.length + 1];
      for (int i = 0; i < filters.length; i++)
        newFilters[i] = filters[i];
      newFilters[filters.length] = this;
      props.put("filters", newFilters);
    }
    consumer.setProperties(props);
  }

  public void setColorModel(ColorModel cm)
  {
    // The hook sees the model before the consumer does.
    pkgSetColorModel(cm);
    consumer.setColorModel(cm);
  }

  // Package hook for subclasses, called before the color model is passed on.
  void pkgSetColorModel(ColorModel cm)
  {
  }

  public void setHints(int hints)
  {
    consumer.setHints(hints);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
			byte[] pixels, int off, int scansize)
  {
    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
			int[] pixels, int off, int scansize)
  {
    consumer.setPixels(x, y, w, h, model, pixels, off, scansize);
  }

  public void imageComplete(int status)
  {
    // The hook runs first so a subclass can push its final pixels before the consumer sees
    // completion.
    pkgImageComplete(status);
    consumer.imageComplete(status);
  }

  // Package hook for subclasses, called before the completion status is passed on.
  void pkgImageComplete(int status)
  {
  }

  public void resendTopDownLeftRight(ImageProducer ip)
  {
    ip.requestTopDownLeftRightResend(this);
  }

  public Object clone()
  {
    try
    {
      // This cannot fail, because the class implements Cloneable.
      return super.clone();
    }
    catch (CloneNotSupportedException cnse)
    {
      // This should never happen
      throw new InternalError(cnse.toString());
    }
  }
}
