package java.text.resources;

/**
 * Root of the java.text locale data, used for every key a locale's own bundle lacks.
 * DEFS holds the number, currency and percent patterns in the bundle's own symbols; DEZ to DEMI
 * the DecimalFormatSymbols; DAFS and TIFS the full, long, medium and short date and time patterns.
 */
public class LocaleRes extends LocaleResources {

    public Object[][] getContents() {
        return new Object[][] {
            { "DEFS", new String[] { "#,##0.###", "\u00a4 #,##0.00;-\u00a4 #,##0.00", "#,##0%" } },
            { "DEZ", "0" },
            { "DEG", "," },
            { "DED", "." },
            { "DEPM", "\u2030" },
            { "DEPE", "%" },
            { "DEDI", "#" },
            { "DEPA", ";" },
            { "DEINF", "\u221e" },
            { "DENAN", "\ufffd" },
            { "DEMI", "-" },
            { "DAFS", new String[] { "EEEE, yyyy MMMM dd", "yyyy MMMM d", "yyyy MMM d", "yy/MM/dd" } },
            { "TIFS", new String[] { "HH:mm:ss z", "HH:mm:ss z", "HH:mm:ss", "HH:mm" } }
        };
    }
}
