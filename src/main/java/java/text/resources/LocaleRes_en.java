package java.text.resources;

/**
 * English date and time patterns; the number symbols are the root ones.
 */
public class LocaleRes_en extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DAFS", new String[] { "EEEE, MMMM d, yyyy", "MMMM d, yyyy", "MMM d, yyyy", "M/d/yy" } },
            { "TIFS", new String[] { "h:mm:ss a z", "h:mm:ss a z", "h:mm:ss a", "h:mm a" } }
        };
    }
}
