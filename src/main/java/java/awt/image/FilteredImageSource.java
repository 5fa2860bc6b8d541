/*
 * Feeds each consumer through its own copy of the filter, made by getFilterInstance; addConsumer
 * registers that copy on the original producer. The consumers vector holds pairs, each consumer
 * followed by its filter, so a consumer's filter sits at the next index. Production and resend
 * requests go to the original producer outside the lock.
 */
package java.awt.image;

import java.util.Vector;

public class FilteredImageSource implements ImageProducer
{
  private ImageProducer producer;
  private ImageFilter filter;
  // Keep consumers and filters in pairs in a vector.
  private Vector consumers;

  public FilteredImageSource(ImageProducer orig, ImageFilter imgf)
  {
    producer = orig;
    filter = imgf;
    consumers = new Vector(4);
  }

  public synchronized void addConsumer(ImageConsumer ic)
  {
    if (!consumers.contains(ic))
    {
      ImageFilter f = filter.getFilterInstance(ic);
      producer.addConsumer(f);
      consumers.addElement(ic);
      consumers.addElement(f);
    }
  }

  public synchronized boolean isConsumer(ImageConsumer ic)
  {
    return consumers.contains(ic);
  }

  public synchronized void removeConsumer(ImageConsumer ic)
  {
    int idx = consumers.indexOf(ic);
    if (idx != -1)
    {
      ImageFilter f = (ImageFilter) consumers.elementAt(idx + 1);
      // The filter is removed before its consumer, so idx still points at the consumer.
      consumers.removeElementAt(idx + 1);
      consumers.removeElementAt(idx);
      producer.removeConsumer(f);
    }
  }

  public void startProduction(ImageConsumer ic)
  {
    ImageFilter f = null;
    synchronized (this)
    {
      int idx = consumers.indexOf(ic);
      if (idx == -1)
      {
        f = filter.getFilterInstance(ic);
        consumers.addElement(ic);
        consumers.addElement(f);
      }
      else
        f = (ImageFilter) consumers.elementAt(idx + 1);
    }
    producer.startProduction(f);
  }

  public void requestTopDownLeftRightResend(ImageConsumer ic)
  {
    ImageFilter f = null;
    synchronized (this)
    {
      int idx = consumers.indexOf(ic);
      if (idx != -1)
        f = (ImageFilter) consumers.elementAt(idx + 1);
    }
    // A consumer that was never registered here gets no resend.
    if (f != null)
    {
      f.resendTopDownLeftRight(producer);
    }
  }
}
