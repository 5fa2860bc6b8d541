/*
 * Abstract image with a scaling helper. getScaledInstance fills in a missing dimension from the
 * aspect ratio and picks an averaging or replicating filter from the hint bits. It then asks the
 * default toolkit to build a new image from the filtered source.
 */
package java.awt;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;

public abstract class Image {
    public static final int SCALE_DEFAULT = 0x0001;
    public static final int SCALE_FAST = 0x0002;
    public static final int SCALE_SMOOTH = 0x0004;
    public static final int SCALE_REPLICATE = 0x0008;
    public static final int SCALE_AREA_AVERAGING = 0x0010;
    
    public abstract int getWidth (ImageObserver observer);
    public abstract int getHeight (ImageObserver observer);
    
    public Image getScaledInstance (int width, int height,
	    int hints) {
	// With both sizes negative there is nothing to derive the aspect ratio from.
	if (width < 0 && height < 0) {
	    throw new IllegalArgumentException();
	}
	// A negative width is derived from the height, keeping the ratio. For example, a 200x100 image
	// asked for height 50 gets width 200*50/100 = 100; integer division truncates.
	if (width < 0) {
	    width = getWidth(null) * height / getHeight(null);
	}
	if (height < 0) {
	    height = getHeight(null) * width / getWidth(null);
	}
	
	ReplicateScaleFilter rsf = null;
	
	// Either SCALE_SMOOTH or SCALE_AREA_AVERAGING selects averaging. Every other hint combination,
	// including SCALE_DEFAULT and SCALE_FAST, uses pixel replication.
	if (((SCALE_SMOOTH | SCALE_AREA_AVERAGING) & hints) != 0) {
	    rsf = new AreaAveragingScaleFilter(width, height);
	} else {
	    rsf = new ReplicateScaleFilter(width, height);
	}
	Toolkit tk = Toolkit.getDefaultToolkit();
	FilteredImageSource fis = new FilteredImageSource(
	    getSource(), rsf);
	return tk.createImage(fis);
    }
    
    public abstract Graphics getGraphics ();
    public abstract Object getProperty (String name,
	ImageObserver observer);
    public abstract ImageProducer getSource ();
    
    static Class imageClass;
    
    /**
     * The first use loads this type's Class object and caches it in imageClass. loadClass turns a
     * missing class into NoClassDefFoundError.
     */
    public static final Object UndefinedProperty = 
        (imageClass == null)?(imageClass = loadClass("java.awt.Image")):imageClass;
    
    public abstract void flush ();
    
    static Class loadClass(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException cnfe) {
    		throw new NoClassDefFoundError(cnfe.getMessage());
    	}
    }
}
