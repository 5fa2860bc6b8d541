/*
 * A resource bundle with no data. Key lookup and key enumeration both return null, and getContents
 * returns a table with one empty row.
 */
package java.text.resources;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Empty resource bundle for date format zone data.
 */

public class DateFormatZoneData extends ResourceBundle {

    public DateFormatZoneData() {
    }

    public Object[][] getContents() {
        return new Object[][] {
            {}
        };
    }

    public Object handleGetObject(String key) {
        return null;
    }

    public Enumeration getKeys() {
        return null;
    }
}
