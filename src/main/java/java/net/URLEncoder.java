package java.net;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
	// safe characters are 0-9, a-z, A-Z, - _ . *

    static final String digits = "0123456789ABCDEF";

    private URLEncoder(){}

    /**
     * Each unsafe character (a surrogate pair counting as one) becomes '%' and two upper-case hex
     * digits for each of its bytes in the default encoding. For example '\n' gives "%0A" and '/'
     * gives "%2F".
     */
    public static String encode(final String s){
      int len = s.length();
      final StringBuffer out = new StringBuffer(len);

      for (int i = 0; i < len; i++) {
	char c = s.charAt(i);

	if (('0' <= c && c <= '9')
	    || ('a' <= c && c <= 'z')
	    || ('A' <= c && c <= 'Z')
	    || (c == '-') || (c == '_') || (c == '.') || (c == '*')
	    ) {
	  out.append(c);
	} else if (c == ' ') {
	  out.append('+');
	} else {
	  // percent sign followed by the hex value of each byte of the character (or surrogate pair)
	final int n = (c >= '\uD800' && c <= '\uDBFF' && i + 1 < len
		&& s.charAt(i + 1) >= '\uDC00' && s.charAt(i + 1) <= '\uDFFF') ? 2 : 1;
	final byte[] ba = s.substring(i, i + n).getBytes();
	i += n - 1;
	for (int j = 0; j < ba.length; j++) {
	  out.append('%');
	  out.append(digits.charAt((ba[j] & 0xf0) >> 4));
	  out.append(digits.charAt(ba[j] & 0x0f));
	}
	}

      }

      return out.toString();

    }

    /**
     * Each unsafe character (a surrogate pair counting as one) is converted on its own with
     * charset, and every byte is written as %XX. For example 'é' in UTF-8 gives "%C3%A9". An
     * unknown charset throws UnsupportedEncodingException.
     */
    public static String encode(final String s, final String charset) throws UnsupportedEncodingException{

        int len = s.length();
	final StringBuffer out = new StringBuffer(len);


	for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            if (('0' <= c && c <= '9') ||
		 ('a' <= c && c <= 'z') ||
		 ('A' <= c && c <= 'Z') ||
		 (c == '-') || (c == '_') || (c == '.') || (c == '*')) {
	        out.append(c);
	    } else if (c == ' ') {
	        out.append('+');
            } else {
                final int n = (c >= '\uD800' && c <= '\uDBFF' && i + 1 < len
                        && s.charAt(i + 1) >= '\uDC00' && s.charAt(i + 1) <= '\uDFFF') ? 2 : 1;
                final String t = s.substring(i, i + n);
                i += n - 1;
		final byte[] ba = t.getBytes(charset);
		for (int j = 0; j < ba.length; j++) {
		    out.append('%');
		    // The masks strip sign extension, so a negative byte still maps to two hex digits.
		    out.append(digits.charAt((ba[j] & 0xf0) >> 4));
		    out.append(digits.charAt(ba[j] & 0x0f));
		}
	    }
        }
        
	return out.toString();
    }
}
