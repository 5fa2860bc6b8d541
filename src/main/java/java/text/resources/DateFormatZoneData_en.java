/*
 * Overrides getContents with the same one-empty-row table. Key lookup and enumeration are
 * inherited and still return null.
 */
package java.text.resources;

public final class DateFormatZoneData_en extends DateFormatZoneData {
    /**
     * Overrides DateFormatZoneData.getContents.
     */
    public Object[][] getContents() {
        return new Object[][] {
            {}
        };
    }
}
