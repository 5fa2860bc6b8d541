package java.text.resources;

/**
 * French: a no-break space groups and ',' separates decimals, so the patterns are written with
 * them.
 */
public class LocaleRes_fr extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#\u00a0##0,###", "#\u00a0##0,00 \u00a4", "#\u00a0##0'\u00a0'%" } },
            { "DEG", "\u00a0" },
            { "DED", "," },
            { "DAFS", new String[] { "EEEE d MMMM yyyy", "d MMMM yyyy", "d MMM yyyy", "dd/MM/yy" } },
            { "TIFS", new String[] { "HH' h 'mm z", "HH:mm:ss z", "HH:mm:ss", "HH:mm" } }
        };
    }
}
