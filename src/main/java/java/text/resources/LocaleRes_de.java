package java.text.resources;

/**
 * German: '.' groups and ',' separates decimals, so the patterns are written with them.
 */
public class LocaleRes_de extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#.##0,###", "#.##0,00 \u00a4", "#.##0\u00a0%" } },
            { "DEG", "." },
            { "DED", "," },
            { "DAFS", new String[] { "EEEE, d. MMMM yyyy", "d. MMMM yyyy", "dd.MM.yyyy", "dd.MM.yy" } },
            { "TIFS", new String[] { "HH:mm' Uhr 'z", "HH:mm:ss z", "HH:mm:ss", "HH:mm" } }
        };
    }
}
