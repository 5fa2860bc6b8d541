/*
 * Replaces only DEFS, with the euro sign where LocaleRes_fr has the generic currency sign; other
 * keys fall back to LocaleRes_fr, then LocaleRes.
 */
package java.text.resources;

/**
 * France: amounts in euro.
 */
public class LocaleRes_fr_FR extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#\u00a0##0,###", "#\u00a0##0,00 \u20ac", "#\u00a0##0'\u00a0'%" } }
        };
    }
}
