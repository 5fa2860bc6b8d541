package java.text.resources;

/**
 * The root collation data: the default rules every locale tail is appended to.
 */
public class LocaleCollatorRes extends LocaleCollatorResources {

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // Format controls are ignorable and combining accents differ at secondary level only.
        // Then come spaces, punctuation, symbols, digits and letters, each a primary step. An
        // accented letter, which input decomposition turns into base letter and accent, is a
        // secondary variant of its base in the accent order above; ae and sharp s are secondary
        // variants that expand to two letters.
        return new Object[][] {
            { "CORN",
        "= \u200b = \u200c = \u200d = \u200e = \u200f"
        + "; \u0361 ; \u0301 ; \u0300 ; \u0306 ; \u0302 ; \u030c ; \u030a ; \u030d"
        + "; \u0308 ; \u030b ; \u0303 ; \u0307 ; \u0304 ; \u0327 ; \u0328"
        + "; \u0336 ; \u0337 ; \u0338"
        + "< ' ' , \u00a0 < '\t' < '\r' < '\n' < '_' < '-' < ',' < ';' < ':' < '!' < '?'"
        + "< '.' < ''' < '\"' < '(' < ')' < '[' < ']' < '{' < '}' < '@' < '*' < '/'"
        + "< '\\' < '&' < '#' < '%' < '`' < '^' < '+' < '<' < '=' < '>' < '|' < '~'"
        + "< '$' < \u00a2 < \u00a3 < \u00a5 < \u20ac < \u00b5"
        + "< 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9"
        + "< a , A ; \u00e1 , \u00c1 ; \u00e0 , \u00c0 ; \u0103 , \u0102 ; \u00e2 , \u00c2"
        + "; \u00e5 , \u00c5 ; \u00e4 , \u00c4 ; \u00e3 , \u00c3 ; \u0101 , \u0100 ; \u0105 , \u0104"
        + "; \u00e6/e , \u00c6/E"
        + "< b , B"
        + "< c , C ; \u0107 , \u0106 ; \u0109 , \u0108 ; \u010d , \u010c ; \u010b , \u010a"
        + "; \u00e7 , \u00c7"
        + "< d , D ; \u010f , \u010e ; \u00f0 , \u00d0"
        + "< e , E ; \u00e9 , \u00c9 ; \u00e8 , \u00c8 ; \u0115 , \u0114 ; \u00ea , \u00ca"
        + "; \u011b , \u011a ; \u00eb , \u00cb ; \u0117 , \u0116 ; \u0113 , \u0112 ; \u0119 , \u0118"
        + "< f , F"
        + "< g , G ; \u011f , \u011e ; \u011d , \u011c ; \u0121 , \u0120 ; \u0123 , \u0122"
        + "< h , H ; \u0125 , \u0124"
        + "< i , I ; \u00ed , \u00cd ; \u00ec , \u00cc ; \u012d , \u012c ; \u00ee , \u00ce"
        + "; \u00ef , \u00cf ; \u0129 , \u0128 ; \u012b , \u012a ; \u012f , \u012e"
        + "< j , J ; \u0135 , \u0134"
        + "< k , K ; \u0137 , \u0136"
        + "< l , L ; \u013a , \u0139 ; \u013e , \u013d ; \u013c , \u013b"
        + "< m , M"
        + "< n , N ; \u0144 , \u0143 ; \u0148 , \u0147 ; \u00f1 , \u00d1 ; \u0146 , \u0145"
        + "< o , O ; \u00f3 , \u00d3 ; \u00f2 , \u00d2 ; \u014f , \u014e ; \u00f4 , \u00d4"
        + "; \u00f6 , \u00d6 ; \u0151 , \u0150 ; \u00f5 , \u00d5 ; \u014d , \u014c ; \u00f8 , \u00d8"
        + "< p , P"
        + "< q , Q"
        + "< r , R ; \u0155 , \u0154 ; \u0159 , \u0158 ; \u0157 , \u0156"
        + "< s , S ; \u015b , \u015a ; \u015d , \u015c ; \u0161 , \u0160 ; \u015f , \u015e"
        + "; \u00df/s"
        + "< t , T ; \u0165 , \u0164 ; \u0163 , \u0162"
        + "< u , U ; \u00fa , \u00da ; \u00f9 , \u00d9 ; \u016d , \u016c ; \u00fb , \u00db"
        + "; \u016f , \u016e ; \u00fc , \u00dc ; \u0171 , \u0170 ; \u0169 , \u0168 ; \u016b , \u016a"
        + "; \u0173 , \u0172"
        + "< v , V"
        + "< w , W ; \u0175 , \u0174"
        + "< x , X"
        + "< y , Y ; \u00fd , \u00dd ; \u0177 , \u0176 ; \u00ff , \u0178"
        + "< z , Z ; \u017a , \u0179 ; \u017e , \u017d ; \u017c , \u017b < \u00fe , \u00de" }
        };
    }
}
