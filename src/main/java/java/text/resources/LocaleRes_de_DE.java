/*
 * Replaces only DEFS, with the euro sign where LocaleRes_de has the generic currency sign; other
 * keys fall back to LocaleRes_de, then LocaleRes.
 */
package java.text.resources;

/**
 * Germany: amounts in euro.
 */
public class LocaleRes_de_DE extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#.##0,###", "#.##0,00 \u20ac", "#.##0\u00a0%" } }
        };
    }
}
