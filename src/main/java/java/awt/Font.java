/*
 * Holds a font's name, style bits and point size, and looks up its native family name and font ID
 * only when first needed. getFamily, skel_getFontID and skel_getFontMods each call
 * ensureInitialized before reading the cached fields. skel_restoreObject clears that cache so the
 * next access repeats the lookup. decode builds a Font from a "name-style-size" string, and
 * getFont decodes the value of a named system property.
 */
package java.awt;

import ceej.awt.CEEJToolkit;
import ceej.lang.VMSupport;

import java.awt.peer.FontPeer;
import java.io.Serializable;

/**
 * Class which represents a font for text writing
 */
public class Font implements Serializable {

    private static final long serialVersionUID = -4206021311591459213L;

    public final static int PLAIN  = 0;
    public final static int BOLD   = 1;
    public final static int ITALIC = 2;

    protected String name;
    protected int    style;
    protected int    size;

    private transient String family;
    private transient int fontID;
    private transient int fontMods;
    private transient boolean fontInitialized;

    static private final String[] skel_transientFields = { "fontID" };

    /**
     * Construct a font
     *
     * @param name  name of the font, "Dialog" if null
     * @param style style of the font
     * @param size  point size
     */
    public Font(String name,int style,int size) {
        // Replacing a null name with "Dialog" lets hashCode and equals dereference name without a
        // null check.
        this.name  = (name==null)?"Dialog":name;
        this.size  = size;
        this.style = style;
    }

    public String getFamily() {
        if (!fontInitialized)
            ensureInitialized();
        return family;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    public FontPeer getPeer() {
        return null;
    }

    public boolean isPlain() {
        return style==PLAIN;
    }

    public boolean isBold() {
        return (style&BOLD)!=0;
    }

    public boolean isItalic() {
        return (style&ITALIC)!=0;
    }

    public int hashCode() {
        // Shifts bind tighter than ^, and ^ binds tighter than |, so this is name.hashCode() |
        // ((style<<16) ^ (size<<2)); for BOLD at size 12 that ORs 65536 ^ 48 = 65584 into the name
        // hash.
        return name.hashCode()|style<<16^size<<2;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Font) {
            Font f=(Font)obj;
            return style==f.style&&size==f.size&&
                (name==f.name||name.equals(f.name));
        }
        return false;
    }

    public String toString() {
        // Only the two low style bits are printed, so style 3 prints "bolditalic". getFamily here
        // triggers the native lookup.
        int tmp=style&0x03;
        return getClass().getName()+
            '['+
            "family="+getFamily()+
            ",name="+name+
            ",style="+((tmp==PLAIN)?"plain":"")+
            (((tmp&BOLD)!=0)?"bold":"")+
            (((tmp&ITALIC)!=0)?"italic":"")+
            ",size="+size+
            ']';
    }

    /**
     * For "Serif-bold-14" the name is "Serif", "bold" is followed by '-' so BOLD is set, and the
     * size parses as 14. Input without a dash yields the whole string as the name, PLAIN and size
     * 12.
     */
    public static Font decode(String dsc) {
        String fname=dsc;int style=Font.PLAIN,size=12;
        int ind;
        if ((ind=dsc.indexOf('-'))>=0) {
            fname=dsc.substring(0,ind++);
            // "bolditalic" is tested first; otherwise "bold" would match and leave the index at
            // "italic".
            if (dsc.regionMatches(true,ind,"bolditalic",0,10)) {
                style=BOLD|ITALIC;
                ind+=10;
            } else {
                int len=5;
                if (dsc.regionMatches(true,ind,"plain",0,len)) {
                    ind+=len;
                    // A following letter, as in "plainer", leaves the style unchanged, though the
                    // index still advances past the word.
                    if (dsc.length()==ind||!Character.isLetter(dsc.charAt(ind)))
                        style|=PLAIN;
                } else {
                    if (dsc.regionMatches(true,ind,"bold",0,len=4)) {
                        ind+=len;
                        if (dsc.length()==ind||!Character.isLetter(dsc.charAt(ind)))
                            style|=BOLD;
                    }
                    if (dsc.regionMatches(true,ind,"italic",0,len=6)) {
                        ind+=len;
                        if (dsc.length()==ind||!Character.isLetter(dsc.charAt(ind)))
                            style|=ITALIC;
                    }
                }
            }
            // The size comes from the text after the next dash. Unparseable text keeps the default
            // of 12.
            if ((ind=dsc.indexOf('-',ind))>0) {
                try {
                    size=Integer.parseInt(dsc.substring(ind+1));
                } catch (NumberFormatException e) {}
            }
        }

        return new Font(fname,style,size);
    }

    public static Font getFont(String nm) {
        return getFont(nm,null);
    }

    public static Font getFont(String nm,Font font) {
        if (nm==null)
            throw new NullPointerException();
        try {

            // nm changes from the property name to its value. A missing property or a
            // SecurityException returns the fallback font.
            nm=VMSupport.getSystemProperty(nm);
            return nm==null?font:decode(nm);

        } catch (SecurityException e) {
            return font;
        }
    }

    private int skel_getFontID() {
        if (!fontInitialized)
            ensureInitialized();
        return fontID;
    }

    private int skel_getFontMods() {
        if (!fontInitialized)
            ensureInitialized();
        return fontMods;
    }

    private void ensureInitialized() {
        if (!fontInitialized) {
            family=CEEJToolkit.getFamilyNameForFont(name);
            fontID=CEEJToolkit.getNativeFontID(name,style);
            // The flag is set only after both lookups return, so if either throws, the next call
            // retries.
            fontInitialized=true;
        }
    }

    void skel_restoreObject() {
        VMSupport.ensureObjectRestored(ceej.cwt.Desktop.getDesktop());
        // Clearing the cached fields forces ensureInitialized to look up the native font again.
        // The desktop is restored first, before any such lookup.
        fontInitialized = false;
        fontID          = 0;
        fontMods        = 0;
        family          = null;
    }

    
}
