package java.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Properties is an implementation of a Hashtable where the keys and values
 * must be Strings. They can be saved to or loaded from a stream, and can have
 * default properties which need to be checked if a key does not appear in
 * this table.
 *
 *
 */
public class Properties extends Hashtable {

    static final long serialVersionUID = 4112578634029874840L;
    /**
     * The properties table passed to this classes constructor.
     */
    protected Properties defaults;

    private static final boolean DEBUG = false;

    private final static void debug(String msg) {
    }

    /**
     * The initial size of the load buffer.
     */
    private static final int MAX_LINE_LENGTH = 8192;

    /**
     * Create a new instance of Properties with no default properties and
     * no initial mappings.
     */
    public Properties() {
    }

    /**
     * Create a new instance of properties with the default properties
     * provided.
     */
    public Properties(Properties defaultProperties) {
        defaults = defaultProperties;
    }

    /**
     * The input buffers used while loading.
     */
    char[] loadBuffer;
    char[] valueBuffer;

    /**
     * Whether the last physical line read ended with CR.
     */
    private transient boolean afterCR;

    /**
     * Load the properties from the input stream.
     *
     * @param inStream the input stream.
     * @throws IOException if reading from the stream fails.
     */
    public synchronized void load(InputStream inStream) throws IOException {
        if (inStream == null) {
            throw new NullPointerException();
        }
        BufferedInputStream bufferedStream = new BufferedInputStream(inStream);
        int lineLength;

        char[] buffer = new char[MAX_LINE_LENGTH];
        // The line readers grow and fill this field, so it must be set before the first readLine
        // call.
        loadBuffer = new char[MAX_LINE_LENGTH];      // load buffer
        afterCR = false;

        // readLine returns 0 only at end of input. Otherwise it returns the length of one logical
        // line held in loadBuffer.
        for (lineLength = readLine(bufferedStream); lineLength != 0;
                lineLength = readLine(bufferedStream)) {
            int keyEnd = -1;
            // The first separator not escaped by a backslash ends the key. Setting j to lineLength
            // leaves the loop once the switch breaks.
            for (int j = 0; j < lineLength; j++) {
                switch (loadBuffer[j]) {
                    case '=':
                    case ':':
                    case '\t':
                    case '\f':
                    case ' ':
                        if (!isEscaped(loadBuffer, j)) {
                            keyEnd = j;
                            j = lineLength;
                            break;
                        }
                }
            }
            // no separator? Then it is all key and no value
            if (keyEnd == -1) {
                keyEnd = lineLength;
            }

            // now trim any white space spaces
            int beforeValue = keyEnd;
            // Skips white space and at most one '=' or ':' after the key, so "a = b" and "a:b" both
            // give value "b".
            // beforeValue is left one before the first value character, or at lineLength if only
            // separators remain.
            boolean sepSeen = false;
            for (; beforeValue < lineLength; beforeValue++) {
                switch (loadBuffer[beforeValue]) {
                    case '=':
                    case ':':
                        if (sepSeen) {
                            break;
                        }
                        sepSeen = true;
                        continue;
                    case '\t':
                    case '\f':
                    case ' ':
                        continue;
                }
                beforeValue--;
                break;
            }

            String emptyValue = null;
            if (beforeValue == -1) {
                beforeValue = lineLength;
                emptyValue = "";
            } else if (beforeValue == lineLength - 1) // ends with separator and no info
            {
                emptyValue = "";
            }

            // Escapes only shorten text, so keyEnd characters always hold the unescaped key.
            char[] keyChars = new char[keyEnd];
            int keyLength = 0;
            for (int keyPos = 0; keyPos < keyEnd; keyPos++) {
                switch (loadBuffer[keyPos]) {
                    case '\\':
                        keyPos++;
                        switch (loadBuffer[keyPos]) {
                            case 'n':
                                keyChars[keyLength++] = '\n';
                                break;

                            case 'r':
                                keyChars[keyLength++] = '\r';
                                break;

                            case 't':
                                keyChars[keyLength++] = '\t';
                                break;

                            case '\\':
                                keyChars[keyLength++] = '\\';
                                break;

                            case '\'':
                                keyChars[keyLength++] = '\'';
                                break;

                            case '"':
                                keyChars[keyLength++] = '"';
                                break;


                            case 'u':
                                if (keyPos + 4 < keyEnd) {
                                    int hex1 = toHexValue(loadBuffer[++keyPos]);
                                    int hex2 = toHexValue(loadBuffer[++keyPos]);
                                    int hex3 = toHexValue(loadBuffer[++keyPos]);
                                    int code = 0 | hex3 << 4 | hex2 << 8 | hex1 << 12;
                                    code |= toHexValue(loadBuffer[++keyPos]) << 0;
                                    keyChars[keyLength++] = (char) code;
                                }
                                break;
                            default:
                                keyChars[keyLength++] = loadBuffer[keyPos];
                                break;
                        }
                        break;
                    default:
                        keyChars[keyLength++] = loadBuffer[keyPos];
                        break;
                }
            }

            String key = new String(keyChars, 0, keyLength);

            if (emptyValue != null) {
                put(key, emptyValue);
            } else {
                // rawLength counts the value characters after the separators. When the separators
                // run to the end of the line it is -1 and the value comes out empty.
                int rawLength = lineLength - beforeValue - 1;
                int valueStart = beforeValue + 1;
                int valueStarted = 0;
                int rawPos = 0;
                // A value starting with an escaped space keeps that space, e.g. "k=\ x" gives "
                // x": rawPos skips the backslash and valueStarted stops the leading-space skip.
                if (rawLength > 1 && loadBuffer[valueStart] == '\\'
                        && loadBuffer[valueStart + 1] == ' ') {
                    valueStarted = 1;
                    rawPos = 1;
                }
                int valueLength = 0;
                do {
                    if (rawPos >= rawLength) {
                        break;
                    }
                    int pos = valueStart + rawPos;
                    char c = loadBuffer[pos];
                    // Leading whitespace in a value is dropped until the first other character.
                    // After that, every character is kept, including trailing whitespace.
                    if (!Character.isWhitespace(c) || valueStarted != 0) {
                        valueStarted = 1;
                        // Each pass writes at most one character, so growing by MAX_LINE_LENGTH
                        // before the write always leaves room.
                        if (valueLength + 1 >= buffer.length) {
                            char[] newBuffer = new char[buffer.length + MAX_LINE_LENGTH];
                            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                            buffer = newBuffer;
                        }

                        switch (c) {
                            case '\\':
                                rawPos++;
                                pos++;
                                char c2;
                                // A backslash at the very end of the value is kept as a literal
                                // backslash.
                                if (rawPos < rawLength) {
                                    c2 = loadBuffer[pos];
                                } else {
                                    c2 = '\\';
                                }
                                switch (c2) {
                                    case 'n':
                                        buffer[valueLength++] = '\n';
                                        break;
                                    case 'r':
                                        buffer[valueLength++] = '\r';
                                        break;
                                    case 't':
                                        buffer[valueLength++] = '\t';
                                        break;
                                    case '"':
                                        buffer[valueLength++] = '"';
                                        break;
                                    case '\'':
                                        buffer[valueLength++] = '\'';
                                        break;

                                    case 'u':
                                        if (rawPos + 4 < rawLength) {
                                            int hexPos = pos + 1;
                                            int hex1 = toHexValue(loadBuffer[hexPos++]);
                                            int hex2 = toHexValue(loadBuffer[hexPos++]);
                                            int hex3 = toHexValue(loadBuffer[hexPos++]);
                                            int code = 0 | hex3 << 4 | hex2 << 8 | hex1 << 12;
                                            code |= toHexValue(loadBuffer[hexPos]) << 0;
                                            rawPos += 4;
                                            buffer[valueLength++] = (char) code;
                                        }
                                        break;
                                    case '\\':
                                        buffer[valueLength++] = '\\';
                                        break;

                                    // Any other escaped character stands for itself, e.g. "\="
                                    // gives "=".
                                    default:
                                        buffer[valueLength++] = c2;
                                        break;
                                }
                                break;
                            default:
                                buffer[valueLength++] = c;
                                break;
                        }
                    }
                    rawPos++;
                } while (true);
                String value = new String(buffer, 0, valueLength);
                put(key, value);
            }
        }

        // Only cleared on normal completion. If reading throws, the buffer stays referenced.
        loadBuffer = null;
    }

    /**
     * A helper method to give the value of a hex digit
     */
    private final static int toHexValue(char c) {
        if (c >= '0' && c <= '9') {
            // Values are '0' = 48, 'a' = 97 and 'A' = 65, e.g. 'b' gives 11. Any non-hex character
            // counts as 0.
            return c - 48;
        }
        if (c >= 'a' && c <= 'f') {
            return 10 + (c - 97);
        }
        if (c >= 'A' && c <= 'F') {
            return 10 + (c - 65);
        }
        return 0;
    }

    /**
     * Whether the character at index is preceded by an odd number of backslashes.
     */
    private static boolean isEscaped(char[] buf, int index) {
        int n = 0;
        while (index - n > 0 && buf[index - n - 1] == '\\') {
            n++;
        }
        return (n & 1) == 1;
    }

    /**
     * Helper method for reading in data from the input stream.
     */
    private int nextLine(InputStream inStream, int index) throws IOException {
        int i = 0;
        int c = inStream.read();
        // A leading LF is skipped when the previous line ended with CR, so the LF of a CRLF pair
        // left over from the previous line does not end this one as empty.
        if (c == 10 && afterCR) {
            c = inStream.read();
        }
        do {
            if (c == 13 || c == 10) {
                break;
            }
            // Leading whitespace of every physical line is dropped, including continuation lines.
            // End of stream (-1) also stops the skip.
            if (!Character.isWhitespace((char) c) || c < 0) {
                break;
            }
            c = inStream.read();
        } while (true);
        do {
            if (c < 0 || c == 10 || c == 13) {
                break;
            }
            if (index + i >= loadBuffer.length) {
                char[] ac = new char[loadBuffer.length + MAX_LINE_LENGTH];
                System.arraycopy(loadBuffer, 0, ac, 0, loadBuffer.length);
                loadBuffer = ac;
            }
            loadBuffer[index + i] = (char) c;
            i++;
            c = inStream.read();
        } while (true);
        // -1 means end of stream with nothing read. A blank line returns index unchanged, which is
        // 0 for a fresh line.
        afterCR = c == 13;
        return c < 0 && i == 0 ? -1 : index + i;
    }

    /**
     * Handle continuations and ignore any comments or lines that do not
     * include a key value pair.
     */
    private int readLine(InputStream in) throws IOException {
        int i;
        do {
            i = nextLine(in, 0);
            if (i == -1) {
                return 0;
            }
        } while (i == 0 || loadBuffer[0] == '#' || loadBuffer[0] == '!');
        do {
            do {
                if (i <= 0) {
                    break;
                }
                // a trailing backslash that is itself escaped does not continue the line
                if (loadBuffer[i - 1] == '\\' && (i < 2 || loadBuffer[i - 2] != '\\')) {
                    // The next physical line is written over the backslash. If input ends instead,
                    // the backslash is dropped.
                    int j = nextLine(in, i - 1);
                    if (j != -1) {
                        i = j;
                        continue;
                    }
                    i--;
                }
                break;
            } while (true);
            break;
        } while (true);
        return i;
    }

    /**
     * Save the properties to an ouput stream
     */
    public synchronized void save(OutputStream out, String header) {
        if (out == null) {
            throw new NullPointerException("Can not save to null OutputStream");
        }
        // save discards write failures. store reports them.
        try {
            writeProperties(out, header);
        } catch (IOException e) {
        }
    }

    /**
     * A helper for outputing unicode
     */
    private String unicode(char c) {
        String str = Integer.toHexString(c).toUpperCase();
        for (; str.length() < 4; str = "0" + str);
        return "\\u" + str;
    }

    /**
     * Get a property given a name.
     */
    public String getProperty(String s) {
        String p = (String) get(s);
        // Missing keys fall through the defaults chain recursively. A stored non-String value
        // throws ClassCastException.
        return p != null ? p : defaults != null ? defaults.getProperty(s) : null;
    }

    /**
     * Get a property given a name and a default value. If we get a null
     * property, return the default value.
     */
    public String getProperty(String name, String defval) {
        String theProp = getProperty(name);
        return theProp != null ? theProp : defval;
    }

    /**
     * Get all of the property keys from this property and the defaults.
     */
    public Enumeration propertyNames() {
        int size = size();
        if (defaults != null) {
            size += defaults.size();
        }
        Vector names = new Vector(size);

        // This table's names come first. A default name is added only if a linear search of the
        // Vector does not find it.
        Enumeration props = keys();
        while (props.hasMoreElements()) {
            names.addElement(props.nextElement());
        }

        if (defaults != null) {
            Enumeration defs = defaults.propertyNames();
            while (defs.hasMoreElements()) {
                String def = (String) defs.nextElement();
                if (!names.contains(def)) {
                    names.addElement(def);
                }
            }
        }
        return names.elements();
    }

    /**
     * Print the properties as a list to a print stream.
     */
    public void list(PrintStream ps) {
        ps.println("-- listing properties --");
        Enumeration p = propertyNames();
        while (p.hasMoreElements()) {
            String prop = (String) p.nextElement();
            String val = getProperty(prop);
            // Longer values are cut to 37 characters plus "...", so the printed value never
            // exceeds 40 characters.
            if (val.length() <= 40) {
                ps.println(prop + "=" + val);
            } else {
                ps.println(prop + "=" + val.substring(0, 37) + "...");
            }
        }
    }

    /**
     * Print the properties as a list to a writer.
     */
    public void list(PrintWriter pw) {
        pw.println("-- listing properties --");
        Enumeration p = propertyNames();
        while (p.hasMoreElements()) {
            String prop = (String) p.nextElement();
            String val = getProperty(prop);
            if (val.length() <= 40) {
                pw.println(prop + "=" + val);
            } else {
                pw.println(prop + "=" + val.substring(0, 37) + "...");
            }
        }
    }

    /**
     * Put a property key, value pair into the hashtable. Simply forward the
     * request to the put method.
     */
    public synchronized Object setProperty(String key, String value) {
        return put(key, value);
    }

    /*
     *  Save the file to stream with the comment header.
     *  @param out The stream to write to.
     *  @param header The comment header.
     *  @throws IOException If writing fails
     */
    public synchronized void store(OutputStream out, String header) throws IOException {
        if (out == null) {
            throw new NullPointerException("OutputStream can not be null");
        }
        writeProperties(out, header);
    }

    private void writeProperties(OutputStream out, String header) throws IOException {
        // Flushed but never closed, so the caller's stream stays open.
        PrintWriter p = new PrintWriter(new BufferedOutputStream(out), false);
        if (header != null) {
            p.println("#" + header);
        }
        // The timestamp comment line is always written, even with no header.
        p.println("#" + new java.util.Date().toString());

        // Only this table's own entries are written. Defaults are not.
        Enumeration e = keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String val = getProperty(key);
            char[] theKey = new char[key.length()];
            key.getChars(0, theKey.length, theKey, 0);
            for (int i = 0; i < theKey.length; i++) {
                char c = theKey[i];
                switch (c) {
                    case '\t':
                        p.print("\\t");
                        break;
                    case '\n':
                        p.print("\\n");
                        break;
                    case '\r':
                        p.print("\\r");
                        break;
                    case '\\':
                        p.print("\\\\");
                        break;
                    case '\'':
                        p.print("\\'");
                        break;
                    case '\"':
                        p.print("\\\"");
                        break;
                    // Space and quotes in keys are escaped, so load does not end the key at a
                    // space.
                    case ' ':
                        p.print("\\ ");
                        break;
                    case '=':
                        p.print("\\=");
                        break;
                    case ':':
                        p.print("\\:");
                        break;
                    case '#':
                    case '!':
                        if (i == 0)
                            p.print('\\');
                        p.print(c);
                        break;
                    default:
                        if (c >= 32 && c <= 126)
                            p.print(c);
                        else
                            p.print(unicode(c));
                        break;
                }
            }
            p.print("=");
            char[] theVal = new char[val.length()];
            val.getChars(0, theVal.length, theVal, 0);
            for (int i = 0; i < theVal.length; i++) {
                char c = theVal[i];
                switch (c) {
                    case '\t':
                        p.print("\\t");
                        break;
                    case '\n':
                        p.print("\\n");
                        break;
                    case '\r':
                        p.print("\\r");
                        break;
                    case '\\':
                        p.print("\\\\");
                        break;
                    // A leading space is escaped, since load drops leading white space of a value.
                    case ' ':
                        p.print(i == 0 ? "\\ " : " ");
                        break;
                    default:
                        if (c >= 32 && c <= 126)
                            p.print(c);
                        else
                            p.print(unicode(c));
                        break;
                }
            }
            p.println();
        }
        p.flush();
        if (p.checkError()) {
            throw new IOException("Error writing properties");
        }
    }

    /**
     * This will return whether the two hashtables have the same size and same
     * mappings, and whether their defaults are equal.
     */
    public boolean equals(Object o) {
        // Mappings are compared by Hashtable. Defaults are then compared recursively, and two null
        // defaults count as equal.
        if (!super.equals(o)) {
            return false;
        }
        if (!(o instanceof Properties))
            return false;
        Properties p = (Properties) o;
        if (null == defaults)
            return (null == p.defaults);
        return defaults.equals(p.defaults);
    }
} // class Properties
