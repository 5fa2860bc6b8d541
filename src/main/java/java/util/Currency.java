/*
 * Holds a fixed, in-memory registry of Currency objects keyed by three-letter code, plus a table
 * that maps exact locales to codes. The static initializer fills both once, when the class is
 * loaded. Each instance carries a code, a default symbol, a fraction-digit count and an optional
 * map of per-locale symbol overrides, all set by the private constructor and changed by no method
 * afterwards. A lookup goes either from code to instance, or from locale to code to instance, so
 * both paths hand out the same shared objects. Symbol lookup checks the instance's locale map
 * first and falls back to the default symbol. Deserialization goes back through the code lookup,
 * so reading a registered code from a stream yields the registry's instance.
 */
package java.util;

import java.io.Serializable;

/**
 * Final with only a private constructor, so every instance comes from the static initializer
 * below. equals and hashCode are not overridden, so two references are equal only when they are
 * the same object. Comparing with == still works for registered codes, because both getInstance
 * overloads and readResolve return the registry's instances.
 */
public final class Currency implements Serializable {
    /**
     * Registry from code string to Currency, filled only by the static block. Static initializers
     * run in textual order, so this map already exists when the block below starts adding to it.
     * Keys are case-sensitive Strings, and because the type is raw, every read needs a cast.
     */
    private static HashMap currencies = new HashMap();
    /**
     * Table from an exact Locale to a code in the registry. Locale equality compares language,
     * country and variant, so new Locale("en") and new Locale("en", "US") are different keys; only
     * the second is present.
     */
    private static HashMap localeToCurrencyCode = new HashMap();
    /**
     * Scratch reference used only while the static block builds per-locale symbol maps. The
     * constructor keeps the map reference it receives, so each currency that has overrides needs a
     * freshly assigned HashMap before its puts. Reusing the previous map would add the new entries
     * to the map the earlier currency already holds.
     */
    private static HashMap tempLocaleSymbols;
    /**
     * Three-letter key under which this instance is registered; readResolve uses it to find the
     * shared instance again.
     */
    private String currencyCode = null;
    /**
     * Fallback symbol, returned when no locale override applies. It equals the code for every
     * registered currency except USD, whose default is "$".
     */
    private String currencySymbol = null;
    /**
     * Digit count as given at construction; the table below uses only 2, 0 and -1. Because the
     * field is transient it is not written to the stream, so a freshly deserialized copy holds 0.
     * readResolve then replaces that copy with the registry instance, which still holds the value
     * set at class load.
     */
    private transient int fractionDigits;
    /**
     * Per-locale symbol overrides, or null when a currency has none; getSymbol(Locale) tests for
     * null before using it. Each currency with overrides receives its own map from the static
     * block, and no method exposes or alters it later.
     */
    private HashMap localeSymbols = null;

    static {
        // Currencies without overrides pass null directly rather than this reference, so the
        // scratch variable matters only inside the override blocks.
        tempLocaleSymbols = null;
        // This first XXX entry does not last. XXX is put again near the end of the block, and
        // HashMap.put replaces the value for an existing key, so the registry ends up holding only
        // the later instance.
        currencies.put("XXX", new Currency("XXX", "XXX", -1, null));
        // With null overrides, getSymbol(Locale) always falls back to the code: ADP returns "ADP"
        // for any locale, and getDefaultFractionDigits returns 0.
        currencies.put("ADP", new Currency("ADP", "ADP", 0, null));
        // Each currency with overrides is built in the same order: assign a new map, add the
        // locale entries, then construct and register the Currency with that map. The map must be
        // complete before the constructor call only in the sense that later puts would still reach
        // it through this scratch reference.
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "AE"), "\u062f.\u0625.\u200f");
        // Fallback example: for AED, getSymbol(new Locale("ar", "AE")) finds the override just
        // added, while getSymbol(new Locale("ar")) finds no such key and returns "AED".
        currencies.put("AED", new Currency("AED", "AED", 2, tempLocaleSymbols));
        currencies.put("AFA", new Currency("AFA", "AFA", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("sq", "AL"), "Lek");
        currencies.put("ALL", new Currency("ALL", "ALL", 2, tempLocaleSymbols));
        currencies.put("AMD", new Currency("AMD", "AMD", 2, null));
        currencies.put("ANG", new Currency("ANG", "ANG", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "AR"), "$");
        currencies.put("ARS", new Currency("ARS", "ARS", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("de", "AT"), "öS");
        // Overrides are kept even for codes that the locale table maps no locale to. de_AT maps to
        // EUR below, so ATS and its "öS" symbol are reached only through getInstance("ATS").
        currencies.put("ATS", new Currency("ATS", "ATS", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("en", "AU"), "$");
        currencies.put("AUD", new Currency("AUD", "AUD", 2, tempLocaleSymbols));
        currencies.put("AWG", new Currency("AWG", "AWG", 2, null));
        currencies.put("AZM", new Currency("AZM", "AZM", 2, null));
        currencies.put("BAM", new Currency("BAM", "BAM", 2, null));
        currencies.put("BBD", new Currency("BBD", "BBD", 2, null));
        currencies.put("BDT", new Currency("BDT", "BDT", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("fr", "BE"), "FB");
        tempLocaleSymbols.put(new Locale("nl", "BE"), "BF");
        // One map can hold several locales with different symbols. For BEF, fr_BE gives "FB",
        // nl_BE gives "BF", and any other locale gives "BEF"; the digit count here is 0.
        currencies.put("BEF", new Currency("BEF", "BEF", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("bg", "BG"), "Lr");
        // bg_BG has an override on BGL, but the locale table maps bg_BG to BGN, which has none. So
        // getInstance(new Locale("bg", "BG")).getSymbol(new Locale("bg", "BG")) returns "BGN", and
        // "Lr" is reached only through getInstance("BGL").
        currencies.put("BGL", new Currency("BGL", "BGL", 2, tempLocaleSymbols));
        currencies.put("BGN", new Currency("BGN", "BGN", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "BH"), "د.ب.\u200f");
        currencies.put("BHD", new Currency("BHD", "BHD", 2, tempLocaleSymbols));
        currencies.put("BIF", new Currency("BIF", "BIF", 0, null));
        currencies.put("BMD", new Currency("BMD", "BMD", 2, null));
        currencies.put("BND", new Currency("BND", "BND", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "BO"), "B$");
        currencies.put("BOB", new Currency("BOB", "BOB", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("pt", "BR"), "R$");
        currencies.put("BRL", new Currency("BRL", "BRL", 2, tempLocaleSymbols));
        currencies.put("BSD", new Currency("BSD", "BSD", 2, null));
        currencies.put("BTN", new Currency("BTN", "BTN", 2, null));
        currencies.put("BWP", new Currency("BWP", "BWP", 2, null));
        currencies.put("BYR", new Currency("BYR", "BYR", 0, null));
        currencies.put("BZD", new Currency("BZD", "BZD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("en", "CA"), "$");
        tempLocaleSymbols.put(new Locale("fr", "CA"), "$");
        // English and French Canada share this one map, and the locale table maps both en_CA and
        // fr_CA to CAD. Either locale therefore yields "$" through
        // getInstance(locale).getSymbol(locale).
        currencies.put("CAD", new Currency("CAD", "CAD", 2, tempLocaleSymbols));
        currencies.put("CDF", new Currency("CDF", "CDF", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("de", "CH"), "SFr.");
        tempLocaleSymbols.put(new Locale("fr", "CH"), "SFr.");
        tempLocaleSymbols.put(new Locale("it", "CH"), "SFr.");
        // Worked lookup: CHF.getSymbol(new Locale("fr", "CH")) returns "SFr.", while
        // CHF.getSymbol(new Locale("en", "US")) finds no key and returns "CHF".
        currencies.put("CHF", new Currency("CHF", "CHF", 2, tempLocaleSymbols));
        currencies.put("CLF", new Currency("CLF", "CLF", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "CL"), "Ch$");
        // A digit count of 0, as for CLP, is returned unchanged by getDefaultFractionDigits;
        // nothing in the class scales or rounds amounts with it.
        currencies.put("CLP", new Currency("CLP", "CLP", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("zh", "CN"), "￥");
        currencies.put("CNY", new Currency("CNY", "CNY", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "CO"), "C$");
        currencies.put("COP", new Currency("COP", "COP", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "CR"), "C");
        currencies.put("CRC", new Currency("CRC", "CRC", 2, tempLocaleSymbols));
        currencies.put("CUP", new Currency("CUP", "CUP", 2, null));
        currencies.put("CVE", new Currency("CVE", "CVE", 2, null));
        currencies.put("CYP", new Currency("CYP", "CYP", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("cs", "CZ"), "Kč");
        currencies.put("CZK", new Currency("CZK", "CZK", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("de", "DE"), "DM");
        currencies.put("DEM", new Currency("DEM", "DEM", 2, tempLocaleSymbols));
        currencies.put("DJF", new Currency("DJF", "DJF", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("da", "DK"), "kr");
        currencies.put("DKK", new Currency("DKK", "DKK", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "DO"), "RD$");
        currencies.put("DOP", new Currency("DOP", "DOP", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "DZ"), "د.ج.\u200f");
        currencies.put("DZD", new Currency("DZD", "DZD", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("et", "EE"), "kr");
        currencies.put("EEK", new Currency("EEK", "EEK", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "EG"), "ج.م.\u200f");
        currencies.put("EGP", new Currency("EGP", "EGP", 2, tempLocaleSymbols));
        currencies.put("ERN", new Currency("ERN", "ERN", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ca", "ES"), "Pts");
        tempLocaleSymbols.put(new Locale("es", "ES"), "Pts");
        currencies.put("ESP", new Currency("ESP", "ESP", 0, tempLocaleSymbols));
        currencies.put("ETB", new Currency("ETB", "ETB", 2, null));
        // The EUR map holds eighteen locales. Some of them, such as en_GB, da_DK and sv_SE, are
        // mapped by the locale table to other codes. An override therefore does not mean the
        // locale uses this currency: getInstance(new Locale("en", "GB")) returns GBP, yet
        // EUR.getSymbol(new Locale("en", "GB")) still returns "€".
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ca", "ES"), "€");
        tempLocaleSymbols.put(new Locale("da", "DK"), "€");
        tempLocaleSymbols.put(new Locale("de", "AT"), "€");
        tempLocaleSymbols.put(new Locale("de", "DE"), "€");
        tempLocaleSymbols.put(new Locale("de", "LU"), "€");
        tempLocaleSymbols.put(new Locale("el", "GR"), "€");
        tempLocaleSymbols.put(new Locale("en", "GB"), "€");
        tempLocaleSymbols.put(new Locale("en", "IE"), "€");
        tempLocaleSymbols.put(new Locale("es", "ES"), "€");
        tempLocaleSymbols.put(new Locale("fi", "FI"), "€");
        tempLocaleSymbols.put(new Locale("fr", "BE"), "€");
        tempLocaleSymbols.put(new Locale("fr", "FR"), "€");
        tempLocaleSymbols.put(new Locale("fr", "LU"), "€");
        tempLocaleSymbols.put(new Locale("it", "IT"), "€");
        tempLocaleSymbols.put(new Locale("nl", "BE"), "€");
        tempLocaleSymbols.put(new Locale("nl", "NL"), "€");
        tempLocaleSymbols.put(new Locale("pt", "PT"), "€");
        tempLocaleSymbols.put(new Locale("sv", "SE"), "€");
        currencies.put("EUR", new Currency("EUR", "EUR", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("fi", "FI"), "mk");
        currencies.put("FIM", new Currency("FIM", "FIM", 2, tempLocaleSymbols));
        currencies.put("FJD", new Currency("FJD", "FJD", 2, null));
        currencies.put("FKP", new Currency("FKP", "FKP", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("fr", "FR"), "F");
        currencies.put("FRF", new Currency("FRF", "FRF", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        // Through the locale table, en_GB reaches this instance, and getSymbol with the same
        // locale returns "£". Any other locale falls back to "GBP".
        tempLocaleSymbols.put(new Locale("en", "GB"), "£");
        currencies.put("GBP", new Currency("GBP", "GBP", 2, tempLocaleSymbols));
        currencies.put("GEL", new Currency("GEL", "GEL", 2, null));
        currencies.put("GHC", new Currency("GHC", "GHC", 2, null));
        currencies.put("GIP", new Currency("GIP", "GIP", 2, null));
        currencies.put("GMD", new Currency("GMD", "GMD", 2, null));
        currencies.put("GNF", new Currency("GNF", "GNF", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("el", "GR"), "δρχ");
        currencies.put("GRD", new Currency("GRD", "GRD", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "GT"), "Q");
        currencies.put("GTQ", new Currency("GTQ", "GTQ", 2, tempLocaleSymbols));
        currencies.put("GWP", new Currency("GWP", "GWP", 2, null));
        currencies.put("GYD", new Currency("GYD", "GYD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("zh", "HK"), "HK$");
        currencies.put("HKD", new Currency("HKD", "HKD", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "HN"), "L");
        currencies.put("HNL", new Currency("HNL", "HNL", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("hr", "HR"), "Kn");
        currencies.put("HRK", new Currency("HRK", "HRK", 2, tempLocaleSymbols));
        currencies.put("HTG", new Currency("HTG", "HTG", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("hu", "HU"), "Ft");
        currencies.put("HUF", new Currency("HUF", "HUF", 2, tempLocaleSymbols));
        currencies.put("IDR", new Currency("IDR", "IDR", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("en", "IE"), "IR£");
        currencies.put("IEP", new Currency("IEP", "IEP", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("iw", "IL"), "ש\"ח");
        currencies.put("ILS", new Currency("ILS", "ILS", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("hi", "IN"), "रू");
        tempLocaleSymbols.put(new Locale("en", "IN"), "Rs.");
        // A currency can override symbols for several locales of one country. hi_IN and en_IN each
        // get their own INR symbol, and both map to INR in the locale table.
        currencies.put("INR", new Currency("INR", "INR", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "IQ"), "د.ع.\u200f");
        currencies.put("IQD", new Currency("IQD", "IQD", 2, tempLocaleSymbols));
        currencies.put("IRR", new Currency("IRR", "IRR", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("is", "IS"), "kr.");
        currencies.put("ISK", new Currency("ISK", "ISK", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("it", "IT"), "L.");
        currencies.put("ITL", new Currency("ITL", "ITL", 0, tempLocaleSymbols));
        currencies.put("JMD", new Currency("JMD", "JMD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "JO"), "د.أ.\u200f");
        currencies.put("JOD", new Currency("JOD", "JOD", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ja", "JP"), "￥");
        // JPY is stored with 0 digits, so code that formats amounts from getDefaultFractionDigits
        // shows no decimal places for it.
        currencies.put("JPY", new Currency("JPY", "JPY", 0, tempLocaleSymbols));
        currencies.put("KES", new Currency("KES", "KES", 2, null));
        currencies.put("KGS", new Currency("KGS", "KGS", 2, null));
        currencies.put("KHR", new Currency("KHR", "KHR", 2, null));
        currencies.put("KMF", new Currency("KMF", "KMF", 0, null));
        currencies.put("KPW", new Currency("KPW", "KPW", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ko", "KR"), "￦");
        currencies.put("KRW", new Currency("KRW", "KRW", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "KW"), "د.ك.\u200f");
        currencies.put("KWD", new Currency("KWD", "KWD", 2, tempLocaleSymbols));
        currencies.put("KYD", new Currency("KYD", "KYD", 2, null));
        currencies.put("KZT", new Currency("KZT", "KZT", 2, null));
        currencies.put("LAK", new Currency("LAK", "LAK", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "LB"), "ل.ل.\u200f");
        currencies.put("LBP", new Currency("LBP", "LBP", 2, tempLocaleSymbols));
        currencies.put("LKR", new Currency("LKR", "LKR", 2, null));
        currencies.put("LRD", new Currency("LRD", "LRD", 2, null));
        currencies.put("LSL", new Currency("LSL", "LSL", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("lt", "LT"), "Lt");
        currencies.put("LTL", new Currency("LTL", "LTL", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("de", "LU"), "F");
        tempLocaleSymbols.put(new Locale("fr", "LU"), "F");
        currencies.put("LUF", new Currency("LUF", "LUF", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("lv", "LV"), "Ls");
        currencies.put("LVL", new Currency("LVL", "LVL", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "LY"), "د.ل.\u200f");
        currencies.put("LYD", new Currency("LYD", "LYD", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "MA"), "د.م.\u200f");
        currencies.put("MAD", new Currency("MAD", "MAD", 2, tempLocaleSymbols));
        currencies.put("MDL", new Currency("MDL", "MDL", 2, null));
        currencies.put("MGF", new Currency("MGF", "MGF", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("mk", "MK"), "Den");
        currencies.put("MKD", new Currency("MKD", "MKD", 2, tempLocaleSymbols));
        currencies.put("MMK", new Currency("MMK", "MMK", 2, null));
        currencies.put("MNT", new Currency("MNT", "MNT", 2, null));
        currencies.put("MOP", new Currency("MOP", "MOP", 2, null));
        currencies.put("MRO", new Currency("MRO", "MRO", 2, null));
        currencies.put("MTL", new Currency("MTL", "MTL", 2, null));
        currencies.put("MUR", new Currency("MUR", "MUR", 2, null));
        currencies.put("MVR", new Currency("MVR", "MVR", 2, null));
        currencies.put("MWK", new Currency("MWK", "MWK", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "MX"), "$");
        currencies.put("MXN", new Currency("MXN", "MXN", 2, tempLocaleSymbols));
        currencies.put("MXV", new Currency("MXV", "MXV", 2, null));
        currencies.put("MYR", new Currency("MYR", "MYR", 2, null));
        currencies.put("MZM", new Currency("MZM", "MZM", 2, null));
        currencies.put("NAD", new Currency("NAD", "NAD", 2, null));
        currencies.put("NGN", new Currency("NGN", "NGN", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "NI"), "$C");
        currencies.put("NIO", new Currency("NIO", "NIO", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("nl", "NL"), "fl");
        currencies.put("NLG", new Currency("NLG", "NLG", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("no", "NO"), "kr");
        // Keys with a variant only match a Locale built with the same variant. new Locale("no",
        // "NO", "NY") finds "kr" here, but a different variant such as "XX" finds no key and falls
        // back to "NOK".
        tempLocaleSymbols.put(new Locale("no", "NO", "NY"), "kr");
        currencies.put("NOK", new Currency("NOK", "NOK", 2, tempLocaleSymbols));
        currencies.put("NPR", new Currency("NPR", "NPR", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("en", "NZ"), "$");
        currencies.put("NZD", new Currency("NZD", "NZD", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "OM"), "ر.ع.\u200f");
        currencies.put("OMR", new Currency("OMR", "OMR", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "PA"), "B");
        currencies.put("PAB", new Currency("PAB", "PAB", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "PE"), "S/");
        currencies.put("PEN", new Currency("PEN", "PEN", 2, tempLocaleSymbols));
        currencies.put("PGK", new Currency("PGK", "PGK", 2, null));
        currencies.put("PHP", new Currency("PHP", "PHP", 2, null));
        currencies.put("PKR", new Currency("PKR", "PKR", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("pl", "PL"), "zł");
        currencies.put("PLN", new Currency("PLN", "PLN", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("pt", "PT"), "Esc.");
        currencies.put("PTE", new Currency("PTE", "PTE", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "PY"), "G");
        currencies.put("PYG", new Currency("PYG", "PYG", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "QA"), "ر.ق.\u200f");
        currencies.put("QAR", new Currency("QAR", "QAR", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ro", "RO"), "LEI");
        currencies.put("ROL", new Currency("ROL", "ROL", 2, tempLocaleSymbols));
        // RON gets its own new map even though it holds the same key and value as ROL's. Each
        // currency keeps a separate map, and the locale table maps ro_RO to RON, not ROL.
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ro", "RO"), "LEI");
        currencies.put("RON", new Currency("RON", "RON", 2, tempLocaleSymbols));
        // RUB has no overrides, but ru_RU maps to RUR in the locale table. So getInstance(new
        // Locale("ru", "RU")) returns RUR with its "руб" symbol, not RUB.
        currencies.put("RUB", new Currency("RUB", "RUB", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ru", "RU"), "руб");
        currencies.put("RUR", new Currency("RUR", "RUR", 2, tempLocaleSymbols));
        currencies.put("RWF", new Currency("RWF", "RWF", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "SA"), "ر.س.\u200f");
        currencies.put("SAR", new Currency("SAR", "SAR", 2, tempLocaleSymbols));
        currencies.put("SBD", new Currency("SBD", "SBD", 2, null));
        currencies.put("SCR", new Currency("SCR", "SCR", 2, null));
        currencies.put("SDD", new Currency("SDD", "SDD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("sv", "SE"), "kr");
        currencies.put("SEK", new Currency("SEK", "SEK", 2, tempLocaleSymbols));
        currencies.put("SGD", new Currency("SGD", "SGD", 2, null));
        currencies.put("SHP", new Currency("SHP", "SHP", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("sl", "SI"), "tol");
        currencies.put("SIT", new Currency("SIT", "SIT", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("sk", "SK"), "Sk");
        currencies.put("SKK", new Currency("SKK", "SKK", 2, tempLocaleSymbols));
        currencies.put("SLL", new Currency("SLL", "SLL", 2, null));
        currencies.put("SOS", new Currency("SOS", "SOS", 2, null));
        currencies.put("SRG", new Currency("SRG", "SRG", 2, null));
        currencies.put("STD", new Currency("STD", "STD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "SV"), "C");
        currencies.put("SVC", new Currency("SVC", "SVC", 2, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "SY"), "ل.س.\u200f");
        currencies.put("SYP", new Currency("SYP", "SYP", 2, tempLocaleSymbols));
        currencies.put("SZL", new Currency("SZL", "SZL", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("th", "TH"), "฿");
        // The variant locale th_TH_TH is not equal to th_TH, so both are listed to give the same
        // symbol. The locale table below also lists both.
        tempLocaleSymbols.put(new Locale("th", "TH", "TH"), "฿");
        currencies.put("THB", new Currency("THB", "THB", 2, tempLocaleSymbols));
        currencies.put("TJS", new Currency("TJS", "TJS", 2, null));
        currencies.put("TMM", new Currency("TMM", "TMM", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "TN"), "د.ت.\u200f");
        currencies.put("TND", new Currency("TND", "TND", 2, tempLocaleSymbols));
        currencies.put("TOP", new Currency("TOP", "TOP", 2, null));
        currencies.put("TPE", new Currency("TPE", "TPE", 0, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("tr", "TR"), "TL");
        currencies.put("TRL", new Currency("TRL", "TRL", 0, tempLocaleSymbols));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("tr", "TR"), "YTL");
        // TRL and TRY both override tr_TR, each in its own map. The locale table maps tr_TR to
        // TRY, so that path yields "YTL".
        currencies.put("TRY", new Currency("TRY", "TRY", 2, tempLocaleSymbols));
        currencies.put("TTD", new Currency("TTD", "TTD", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("zh", "TW"), "NT$");
        currencies.put("TWD", new Currency("TWD", "TWD", 2, tempLocaleSymbols));
        currencies.put("TZS", new Currency("TZS", "TZS", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("uk", "UA"), "грв.");
        currencies.put("UAH", new Currency("UAH", "UAH", 2, tempLocaleSymbols));
        currencies.put("UGX", new Currency("UGX", "UGX", 2, null));
        // The USD map sets the text "USD" for many locales, while its default symbol is "$".
        // Worked cases: getSymbol(new Locale("en", "GB")) returns "USD", and so does getSymbol(new
        // Locale("en")). getSymbol(new Locale("en", "US")) is not a key here, so it returns the
        // default "$".
        tempLocaleSymbols = new HashMap();
        // Language-only keys such as this one match only a Locale whose country and variant are
        // both empty. new Locale("ar", "XX") does not match it and falls back to "$".
        tempLocaleSymbols.put(new Locale("ar"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "AE"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "BH"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "DZ"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "EG"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "IQ"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "JO"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "KW"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "LB"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "LY"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "MA"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "OM"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "QA"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "SA"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "SD"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "SY"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "TN"), "USD");
        tempLocaleSymbols.put(new Locale("ar", "YE"), "USD");
        tempLocaleSymbols.put(new Locale("hi", "IN"), "USD");
        tempLocaleSymbols.put(new Locale("iw"), "USD");
        tempLocaleSymbols.put(new Locale("iw", "IL"), "USD");
        tempLocaleSymbols.put(new Locale("ja"), "USD");
        tempLocaleSymbols.put(new Locale("ja", "JP"), "USD");
        tempLocaleSymbols.put(new Locale("ko"), "USD");
        tempLocaleSymbols.put(new Locale("ko", "KR"), "USD");
        tempLocaleSymbols.put(new Locale("th"), "USD");
        tempLocaleSymbols.put(new Locale("th", "TH"), "USD");
        tempLocaleSymbols.put(new Locale("th", "TH", "TH"), "USD");
        tempLocaleSymbols.put(new Locale("zh"), "USD");
        tempLocaleSymbols.put(new Locale("zh", "CN"), "USD");
        tempLocaleSymbols.put(new Locale("zh", "HK"), "USD");
        tempLocaleSymbols.put(new Locale("zh", "TW"), "USD");
        tempLocaleSymbols.put(new Locale("en"), "USD");
        tempLocaleSymbols.put(new Locale("be"), "USD");
        tempLocaleSymbols.put(new Locale("be", "BY"), "USD");
        tempLocaleSymbols.put(new Locale("bg"), "USD");
        tempLocaleSymbols.put(new Locale("bg", "BG"), "USD");
        tempLocaleSymbols.put(new Locale("ca"), "USD");
        tempLocaleSymbols.put(new Locale("ca", "ES"), "USD");
        tempLocaleSymbols.put(new Locale("cs"), "USD");
        tempLocaleSymbols.put(new Locale("cs", "CZ"), "USD");
        tempLocaleSymbols.put(new Locale("da"), "USD");
        tempLocaleSymbols.put(new Locale("da", "DK"), "USD");
        tempLocaleSymbols.put(new Locale("de"), "USD");
        tempLocaleSymbols.put(new Locale("de", "AT"), "USD");
        tempLocaleSymbols.put(new Locale("de", "CH"), "USD");
        tempLocaleSymbols.put(new Locale("de", "DE"), "USD");
        tempLocaleSymbols.put(new Locale("de", "LU"), "USD");
        tempLocaleSymbols.put(new Locale("el"), "USD");
        tempLocaleSymbols.put(new Locale("el", "GR"), "USD");
        tempLocaleSymbols.put(new Locale("en", "AU"), "USD");
        tempLocaleSymbols.put(new Locale("en", "CA"), "USD");
        tempLocaleSymbols.put(new Locale("en", "GB"), "USD");
        tempLocaleSymbols.put(new Locale("en", "IE"), "USD");
        tempLocaleSymbols.put(new Locale("en", "IN"), "USD");
        tempLocaleSymbols.put(new Locale("en", "NZ"), "USD");
        tempLocaleSymbols.put(new Locale("en", "ZA"), "USD");
        tempLocaleSymbols.put(new Locale("es"), "USD");
        tempLocaleSymbols.put(new Locale("es", "AR"), "USD");
        tempLocaleSymbols.put(new Locale("es", "BO"), "USD");
        tempLocaleSymbols.put(new Locale("es", "CL"), "USD");
        tempLocaleSymbols.put(new Locale("es", "CO"), "USD");
        tempLocaleSymbols.put(new Locale("es", "CR"), "USD");
        tempLocaleSymbols.put(new Locale("es", "DO"), "USD");
        tempLocaleSymbols.put(new Locale("es", "EC"), "USD");
        tempLocaleSymbols.put(new Locale("es", "ES"), "USD");
        tempLocaleSymbols.put(new Locale("es", "GT"), "USD");
        tempLocaleSymbols.put(new Locale("es", "HN"), "USD");
        tempLocaleSymbols.put(new Locale("es", "MX"), "USD");
        tempLocaleSymbols.put(new Locale("es", "NI"), "USD");
        tempLocaleSymbols.put(new Locale("es", "PA"), "USD");
        tempLocaleSymbols.put(new Locale("es", "PE"), "USD");
        tempLocaleSymbols.put(new Locale("es", "PY"), "USD");
        tempLocaleSymbols.put(new Locale("es", "SV"), "USD");
        tempLocaleSymbols.put(new Locale("es", "UY"), "USD");
        tempLocaleSymbols.put(new Locale("es", "VE"), "USD");
        tempLocaleSymbols.put(new Locale("et"), "USD");
        tempLocaleSymbols.put(new Locale("et", "EE"), "USD");
        tempLocaleSymbols.put(new Locale("fi"), "USD");
        tempLocaleSymbols.put(new Locale("fi", "FI"), "USD");
        tempLocaleSymbols.put(new Locale("fr"), "USD");
        tempLocaleSymbols.put(new Locale("fr", "BE"), "USD");
        tempLocaleSymbols.put(new Locale("fr", "CA"), "USD");
        tempLocaleSymbols.put(new Locale("fr", "CH"), "USD");
        tempLocaleSymbols.put(new Locale("fr", "FR"), "USD");
        tempLocaleSymbols.put(new Locale("fr", "LU"), "USD");
        tempLocaleSymbols.put(new Locale("hr"), "USD");
        tempLocaleSymbols.put(new Locale("hr", "HR"), "USD");
        tempLocaleSymbols.put(new Locale("hu"), "USD");
        tempLocaleSymbols.put(new Locale("hu", "HU"), "USD");
        tempLocaleSymbols.put(new Locale("is"), "USD");
        tempLocaleSymbols.put(new Locale("is", "IS"), "USD");
        tempLocaleSymbols.put(new Locale("it"), "USD");
        tempLocaleSymbols.put(new Locale("it", "CH"), "USD");
        tempLocaleSymbols.put(new Locale("it", "IT"), "USD");
        tempLocaleSymbols.put(new Locale("lt"), "USD");
        tempLocaleSymbols.put(new Locale("lt", "LT"), "USD");
        tempLocaleSymbols.put(new Locale("lv"), "USD");
        tempLocaleSymbols.put(new Locale("lv", "LV"), "USD");
        tempLocaleSymbols.put(new Locale("mk"), "USD");
        tempLocaleSymbols.put(new Locale("mk", "MK"), "USD");
        tempLocaleSymbols.put(new Locale("nl"), "USD");
        tempLocaleSymbols.put(new Locale("nl", "BE"), "USD");
        tempLocaleSymbols.put(new Locale("nl", "NL"), "USD");
        tempLocaleSymbols.put(new Locale("no"), "USD");
        tempLocaleSymbols.put(new Locale("no", "NO"), "USD");
        tempLocaleSymbols.put(new Locale("no", "NO", "NY"), "USD");
        tempLocaleSymbols.put(new Locale("pl"), "USD");
        tempLocaleSymbols.put(new Locale("pl", "PL"), "USD");
        tempLocaleSymbols.put(new Locale("pt"), "USD");
        tempLocaleSymbols.put(new Locale("pt", "BR"), "USD");
        tempLocaleSymbols.put(new Locale("pt", "PT"), "USD");
        tempLocaleSymbols.put(new Locale("ro"), "USD");
        tempLocaleSymbols.put(new Locale("ro", "RO"), "USD");
        tempLocaleSymbols.put(new Locale("ru"), "USD");
        tempLocaleSymbols.put(new Locale("ru", "RU"), "USD");
        tempLocaleSymbols.put(new Locale("sh"), "USD");
        tempLocaleSymbols.put(new Locale("sh", "YU"), "USD");
        tempLocaleSymbols.put(new Locale("sk"), "USD");
        tempLocaleSymbols.put(new Locale("sk", "SK"), "USD");
        tempLocaleSymbols.put(new Locale("sl"), "USD");
        tempLocaleSymbols.put(new Locale("sl", "SI"), "USD");
        tempLocaleSymbols.put(new Locale("sq"), "USD");
        tempLocaleSymbols.put(new Locale("sq", "AL"), "USD");
        tempLocaleSymbols.put(new Locale("sr"), "USD");
        tempLocaleSymbols.put(new Locale("sr", "YU"), "USD");
        tempLocaleSymbols.put(new Locale("sv"), "USD");
        tempLocaleSymbols.put(new Locale("sv", "SE"), "USD");
        tempLocaleSymbols.put(new Locale("tr"), "USD");
        tempLocaleSymbols.put(new Locale("tr", "TR"), "USD");
        tempLocaleSymbols.put(new Locale("uk"), "USD");
        tempLocaleSymbols.put(new Locale("uk", "UA"), "USD");
        // USD is the only entry whose default symbol differs from its code, so getSymbol() returns
        // "$" here and the code everywhere else.
        currencies.put("USD", new Currency("USD", "$", 2, tempLocaleSymbols));
        currencies.put("USN", new Currency("USN", "USN", 2, null));
        currencies.put("USS", new Currency("USS", "USS", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "UY"), "NU$");
        currencies.put("UYU", new Currency("UYU", "UYU", 2, tempLocaleSymbols));
        currencies.put("UZS", new Currency("UZS", "UZS", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("es", "VE"), "Bs");
        currencies.put("VEB", new Currency("VEB", "VEB", 2, tempLocaleSymbols));
        currencies.put("VND", new Currency("VND", "VND", 2, null));
        currencies.put("VUV", new Currency("VUV", "VUV", 0, null));
        currencies.put("WST", new Currency("WST", "WST", 2, null));
        currencies.put("XAF", new Currency("XAF", "XAF", 0, null));
        // Entries stored with -1 digits return -1 from getDefaultFractionDigits. Callers that use
        // that value as a scale or a loop bound must check for negatives themselves.
        currencies.put("XAG", new Currency("XAG", "XAG", -1, null));
        currencies.put("XAU", new Currency("XAU", "XAU", -1, null));
        currencies.put("XBA", new Currency("XBA", "XBA", -1, null));
        currencies.put("XBB", new Currency("XBB", "XBB", -1, null));
        currencies.put("XBC", new Currency("XBC", "XBC", -1, null));
        currencies.put("XBD", new Currency("XBD", "XBD", -1, null));
        currencies.put("XCD", new Currency("XCD", "XCD", 2, null));
        currencies.put("XDR", new Currency("XDR", "XDR", -1, null));
        currencies.put("XFO", new Currency("XFO", "XFO", -1, null));
        currencies.put("XFU", new Currency("XFU", "XFU", -1, null));
        currencies.put("XOF", new Currency("XOF", "XOF", 0, null));
        currencies.put("XPD", new Currency("XPD", "XPD", -1, null));
        currencies.put("XPF", new Currency("XPF", "XPF", 0, null));
        currencies.put("XPT", new Currency("XPT", "XPT", -1, null));
        currencies.put("XTS", new Currency("XTS", "XTS", -1, null));
        // Second put for XXX; it replaces the instance registered at the top of the block.
        // HashMap.put returns the old value, and that value is ignored.
        currencies.put("XXX", new Currency("XXX", "XXX", -1, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("ar", "YE"), "ر.ي.\u200f");
        currencies.put("YER", new Currency("YER", "YER", 2, tempLocaleSymbols));
        currencies.put("YUM", new Currency("YUM", "YUM", 2, null));
        tempLocaleSymbols = new HashMap();
        tempLocaleSymbols.put(new Locale("en", "ZA"), "R");
        currencies.put("ZAR", new Currency("ZAR", "ZAR", 2, tempLocaleSymbols));
        currencies.put("ZMK", new Currency("ZMK", "ZMK", 2, null));
        currencies.put("ZWD", new Currency("ZWD", "ZWD", 2, null));
        
        // Clears the scratch reference so it no longer points at the last currency's map. From
        // here on, only the locale table is filled.
        tempLocaleSymbols = null;
        // Every code used as a value in this table has an entry in the registry, and neither map
        // changes after class load. So getInstance(Locale) never returns null for a locale that
        // passes its containsKey check.
        localeToCurrencyCode.put(new Locale("ar", "AE"), "AED");
        localeToCurrencyCode.put(new Locale("ar", "BH"), "BHD");
        localeToCurrencyCode.put(new Locale("ar", "DZ"), "DZD");
        localeToCurrencyCode.put(new Locale("ar", "EG"), "EGP");
        localeToCurrencyCode.put(new Locale("ar", "IQ"), "IQD");
        localeToCurrencyCode.put(new Locale("ar", "JO"), "JOD");
        localeToCurrencyCode.put(new Locale("ar", "KW"), "KWD");
        localeToCurrencyCode.put(new Locale("ar", "LB"), "LBP");
        localeToCurrencyCode.put(new Locale("ar", "LY"), "LYD");
        localeToCurrencyCode.put(new Locale("ar", "MA"), "MAD");
        localeToCurrencyCode.put(new Locale("ar", "OM"), "OMR");
        localeToCurrencyCode.put(new Locale("ar", "QA"), "QAR");
        localeToCurrencyCode.put(new Locale("ar", "SA"), "SAR");
        // ar_SD maps to SDD, which was registered without overrides, so that instance's
        // getSymbol(new Locale("ar", "SD")) returns "SDD".
        localeToCurrencyCode.put(new Locale("ar", "SD"), "SDD");
        localeToCurrencyCode.put(new Locale("ar", "SY"), "SYP");
        localeToCurrencyCode.put(new Locale("ar", "TN"), "TND");
        localeToCurrencyCode.put(new Locale("ar", "YE"), "YER");
        localeToCurrencyCode.put(new Locale("hi", "IN"), "INR");
        localeToCurrencyCode.put(new Locale("iw", "IL"), "ILS");
        localeToCurrencyCode.put(new Locale("ja", "JP"), "JPY");
        localeToCurrencyCode.put(new Locale("ko", "KR"), "KRW");
        localeToCurrencyCode.put(new Locale("th", "TH"), "THB");
        // The variant form needs its own key: new Locale("th", "TH", "TH") is not equal to new
        // Locale("th", "TH").
        localeToCurrencyCode.put(new Locale("th", "TH", "TH"), "THB");
        localeToCurrencyCode.put(new Locale("zh", "CN"), "CNY");
        localeToCurrencyCode.put(new Locale("zh", "HK"), "HKD");
        localeToCurrencyCode.put(new Locale("zh", "TW"), "TWD");
        // en_US is the only English locale here that maps to USD. new Locale("en") alone is
        // absent, so getInstance with it throws IllegalArgumentException.
        localeToCurrencyCode.put(new Locale("en", "US"), "USD");
        localeToCurrencyCode.put(new Locale("be", "BY"), "BYR");
        localeToCurrencyCode.put(new Locale("bg", "BG"), "BGN");
        // Many locales map to EUR, and each lookup returns the same registry object, so results
        // for ca_ES and fr_FR compare equal with ==.
        localeToCurrencyCode.put(new Locale("ca", "ES"), "EUR");
        localeToCurrencyCode.put(new Locale("cs", "CZ"), "CZK");
        localeToCurrencyCode.put(new Locale("da", "DK"), "DKK");
        localeToCurrencyCode.put(new Locale("de", "AT"), "EUR");
        localeToCurrencyCode.put(new Locale("de", "CH"), "CHF");
        localeToCurrencyCode.put(new Locale("de", "DE"), "EUR");
        localeToCurrencyCode.put(new Locale("de", "LU"), "EUR");
        localeToCurrencyCode.put(new Locale("el", "GR"), "EUR");
        localeToCurrencyCode.put(new Locale("en", "AU"), "AUD");
        localeToCurrencyCode.put(new Locale("en", "CA"), "CAD");
        localeToCurrencyCode.put(new Locale("en", "GB"), "GBP");
        localeToCurrencyCode.put(new Locale("en", "IE"), "EUR");
        localeToCurrencyCode.put(new Locale("en", "IN"), "INR");
        localeToCurrencyCode.put(new Locale("en", "NZ"), "NZD");
        localeToCurrencyCode.put(new Locale("en", "ZA"), "ZAR");
        localeToCurrencyCode.put(new Locale("es", "AR"), "ARS");
        localeToCurrencyCode.put(new Locale("es", "BO"), "BOB");
        localeToCurrencyCode.put(new Locale("es", "CL"), "CLP");
        localeToCurrencyCode.put(new Locale("es", "CO"), "COP");
        localeToCurrencyCode.put(new Locale("es", "CR"), "CRC");
        localeToCurrencyCode.put(new Locale("es", "DO"), "DOP");
        // es_EC and es_PR both map to USD, but only es_EC is in USD's override map. Through the
        // locale path, es_EC therefore yields "USD" and es_PR yields "$".
        localeToCurrencyCode.put(new Locale("es", "EC"), "USD");
        localeToCurrencyCode.put(new Locale("es", "ES"), "EUR");
        localeToCurrencyCode.put(new Locale("es", "GT"), "GTQ");
        localeToCurrencyCode.put(new Locale("es", "HN"), "HNL");
        localeToCurrencyCode.put(new Locale("es", "MX"), "MXN");
        localeToCurrencyCode.put(new Locale("es", "NI"), "NIO");
        localeToCurrencyCode.put(new Locale("es", "PA"), "PAB");
        localeToCurrencyCode.put(new Locale("es", "PE"), "PEN");
        localeToCurrencyCode.put(new Locale("es", "PR"), "USD");
        localeToCurrencyCode.put(new Locale("es", "PY"), "PYG");
        localeToCurrencyCode.put(new Locale("es", "SV"), "SVC");
        localeToCurrencyCode.put(new Locale("es", "UY"), "UYU");
        localeToCurrencyCode.put(new Locale("es", "VE"), "VEB");
        localeToCurrencyCode.put(new Locale("et", "EE"), "EEK");
        localeToCurrencyCode.put(new Locale("fi", "FI"), "EUR");
        localeToCurrencyCode.put(new Locale("fr", "BE"), "EUR");
        localeToCurrencyCode.put(new Locale("fr", "CA"), "CAD");
        localeToCurrencyCode.put(new Locale("fr", "CH"), "CHF");
        localeToCurrencyCode.put(new Locale("fr", "FR"), "EUR");
        localeToCurrencyCode.put(new Locale("fr", "LU"), "EUR");
        localeToCurrencyCode.put(new Locale("hr", "HR"), "HRK");
        localeToCurrencyCode.put(new Locale("hu", "HU"), "HUF");
        localeToCurrencyCode.put(new Locale("is", "IS"), "ISK");
        localeToCurrencyCode.put(new Locale("it", "CH"), "CHF");
        localeToCurrencyCode.put(new Locale("it", "IT"), "EUR");
        localeToCurrencyCode.put(new Locale("lt", "LT"), "LTL");
        localeToCurrencyCode.put(new Locale("lv", "LV"), "LVL");
        localeToCurrencyCode.put(new Locale("mk", "MK"), "MKD");
        localeToCurrencyCode.put(new Locale("nl", "BE"), "EUR");
        localeToCurrencyCode.put(new Locale("nl", "NL"), "EUR");
        localeToCurrencyCode.put(new Locale("no", "NO"), "NOK");
        localeToCurrencyCode.put(new Locale("no", "NO", "NY"), "NOK");
        localeToCurrencyCode.put(new Locale("pl", "PL"), "PLN");
        localeToCurrencyCode.put(new Locale("pt", "BR"), "BRL");
        localeToCurrencyCode.put(new Locale("pt", "PT"), "EUR");
        // ro_RO maps to RON, so ROL's identical override is reached only through
        // getInstance("ROL").
        localeToCurrencyCode.put(new Locale("ro", "RO"), "RON");
        localeToCurrencyCode.put(new Locale("ru", "RU"), "RUR");
        // sh_YU and sr_YU both map to YUM, which has no overrides, so the locale path yields "YUM"
        // for both.
        localeToCurrencyCode.put(new Locale("sh", "YU"), "YUM");
        localeToCurrencyCode.put(new Locale("sk", "SK"), "SKK");
        localeToCurrencyCode.put(new Locale("sl", "SI"), "SIT");
        localeToCurrencyCode.put(new Locale("sq", "AL"), "ALL");
        localeToCurrencyCode.put(new Locale("sr", "YU"), "YUM");
        localeToCurrencyCode.put(new Locale("sv", "SE"), "SEK");
        localeToCurrencyCode.put(new Locale("tr", "TR"), "TRY");
        localeToCurrencyCode.put(new Locale("uk", "UA"), "UAH");
    }

    /**
     * Same value as toString; set once by the constructor.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the stored count unchanged: 2 for most codes, 0 for codes such as JPY or BEF, and -1
     * for codes such as XAU or XXX.
     */
    public int getDefaultFractionDigits() {
        return fractionDigits;
    }

    /**
     * Needs an exact key match. new Locale("de", "CH") gives "CHF" and the CHF instance, while new
     * Locale("de") throws IllegalArgumentException. A null locale also throws, because no null key
     * is ever put into the table. The containsKey test followed by get works only because the
     * table never changes after class load.
     */
    public static Currency getInstance(Locale locale) {
        if (!localeToCurrencyCode.containsKey(locale))
            throw new IllegalArgumentException();

        return (Currency)currencies.get(((String)localeToCurrencyCode.get(locale)));
    }

    /**
     * Lookup is case-sensitive: "usd" returns null. Unlike the locale overload, an unknown code or
     * a null code returns null instead of throwing, since HashMap.get allows a null key.
     */
    public static Currency getInstance(String code) {
        return (Currency)currencies.get(code);
    }
	
    /**
     * Uses the override map only when it exists and holds this exact locale; otherwise it returns
     * the default. A null locale is never a key, so it also gets the default.
     */
    public String getSymbol(Locale locale) {
        if (localeSymbols != null && localeSymbols.containsKey(locale))
            return (String)localeSymbols.get(locale);
        else return currencySymbol;
    }

    /**
     * Ignores all overrides. For every currency except USD this is the code itself.
     */
    public String getSymbol() {
        return currencySymbol;
    }

    /**
     * Returns the bare code, so string concatenation and printing show for example "EUR", not a
     * symbol.
     */
    public String toString() {
        return currencyCode;
    }

    /**
     * Replaces a deserialized copy with the shared instance for its code.
     */
    private Object readResolve() {
        // Java serialization calls this after reading an object and uses the returned value in its
        // place. That restores the transient digit count and keeps == comparisons working. If the
        // stream holds a code missing from the registry, getInstance returns null, and null
        // becomes the deserialized result.
        return getInstance(currencyCode);
    }

    /**
     * Called only from the static block. It stores the given map reference without copying it, so
     * each map must belong to this one currency from then on.
     */
    private Currency(String currencyCode, String currencySymbol, int fractionDigits, HashMap localeSymbols) {
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        this.fractionDigits = fractionDigits;
        this.localeSymbols = localeSymbols;
    }
}
