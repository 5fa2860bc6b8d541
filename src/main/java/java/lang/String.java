package java.lang;

import ceej.io.TextEncodingConverter;
import ceej.util.UTF;

import java.io.IOException;
import java.io.Serializable;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The java.lang.String class. The string data is held by the native
 * implementation; most of the methods here are native.
 */
public final class String 
        implements Serializable, Comparable
{ 
    static final long	serialVersionUID = -6849794470754667710L;

    /**
     * The constructor bodies are empty; the string data is set up by the
     * native implementation.
     */
    public String(){
    }
    
    public String(String orig){
    }
        
    /**
     * Copies the buffer's current contents through its toString.
     */
    public String(StringBuffer buf){
        this(buf.toString());
    }
    
    public String(char[] value){
        // A null array throws NullPointerException at value.length.
        this(value, 0, value.length);
    }
        
    public String(char[] value, int offset, int count){
    }
    
    public String(byte[] bytes){
        this(bytes, 0, bytes.length);
    }
    
    public String(byte[] bytes, int offset, int length){
    }
    
    public String(byte[] bytes, String enc) throws UnsupportedEncodingException{
        this(bytes, 0, bytes.length, enc);
    }
    
    public String(byte[] bytes, int offset, int length, String enc) throws UnsupportedEncodingException{
        // Bytes are decoded first; the chars then go through the char-array constructor.
        this(decodeBytes(bytes, offset, length, enc));
    }
    
    /**
     * Package-private form that takes offset and count before the array and only reorders them.
     */
    String(int offset, int count, char[] value){
        this(value, offset, count);
    }
    
    /**
     * Decodes the bytes with the given encoding; decoding errors yield an
     * empty array.
     */
    private static char[] decodeBytes(byte[] bytes, int offset, int length, String enc) throws UnsupportedEncodingException{
        char[] decodedString;
        // Only these four exact spellings take the UTF path; others such as "Utf-8" go through
        // TextEncodingConverter. A null enc throws NullPointerException here.
        if(((enc.equals("UTF8")) || (enc.equals("utf8"))) || ((enc.equals("UTF-8")) || (enc.equals("utf-8")))){
            try{
                decodedString = UTF.decodeString(bytes, offset, length);
            }catch(UTFDataFormatException ex){
                // Malformed UTF-8 yields an empty string, not an exception.
                decodedString = new char[0];
            }
        }else{
            TextEncodingConverter conv = TextEncodingConverter.getConverter(enc);
            try{
                conv.writeBytes(bytes, offset, length);
                // The output is sized from what the converter reports after taking all the input.
                decodedString = new char[conv.charsAvailable()];
                conv.readChars(decodedString);
            }catch(IOException ex){
                // A converter error likewise gives an empty array.
                decodedString = new char[0];
            }
        }
        return decodedString;
    }

    /**
     * @deprecated
     */
    public String(byte[] ascii, int hibyte) {
        // Deprecated form covering the whole array from offset 0.
        this(ascii, hibyte, 0, ascii.length);
    }

    /**
     * @deprecated
     */
    public String(byte[] ascii, int hibyte, int offset, int count) {
    }

	/**
     * Returns the length of the string.
	 *
     * <p>Example:</br> 
     * <pre>
     * int len = "Chaos.".length();
     * // 'len' == 6
     * </pre>
	 */
    public native int length();
    

    /**
     * Returns the hashcode for the String
     */
    public native int hashCode();
    
    
    /**
     * Returns the char at index <code>index</code> 
     * counting from zero to length() - 1.
     * @param index The index, from zero to length() -1.
     * @exception StringIndexOutOfBoundsException thrown if index not
     * inside string.
     */
    public native char charAt(int index);

    /**
     * Copies <code>srcEnd - srcBegin</code> characters from the string into the
     * destination character array. The first character to be copied is at index
     * <code>srcBegin</code>; the final character to be copied is at index
     * <code>srcEnd-1</code>.
     *
     * @param srcBegin the index to begin copying characters from.
     * @param srcEnd the index after the last character to copy.
     * @param dst the destination array.
     * @param dstBegin the index into destination to place the first character.
     */
    public native void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin);

    /**
     * Converts the String into an array of bytes.
     */
    public native byte[] getBytes();
    
    public byte[] getBytes(String enc) throws UnsupportedEncodingException{
        byte[] bytes;
        // Same spelling rule as decodeBytes.
        if(((enc.equals("UTF8")) || (enc.equals("utf8"))) || ((enc.equals("UTF-8")) || (enc.equals("utf-8")))){
            bytes = UTF.unicodeToUTF8(this);
        }else{
            TextEncodingConverter conv = TextEncodingConverter.getConverter(enc);
            try{
                char[] chars = this.toCharArray();
                conv.writeChars(chars, 0, chars.length);
                // The array is sized from what the converter holds once all chars are written.
                bytes = new byte[conv.bytesAvailable()];
                conv.readBytes(bytes);
            }catch(IOException ex){
                // Unlike decoding, an encoding failure here throws, carrying the cause's message.
                throw new UnsupportedEncodingException(enc+": "+ex.getMessage());
            }
        }
        return bytes;
    }

    /**
     * @deprecated
     */
    public native void getBytes(int srcBegin, int srcEnd, byte[] dst, int dstBegin);
    
    
    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public native boolean equals(Object obj);

    /**
     * Compares the current string object with the specified string. 
	 * The result is negative if the String is lexigraphically less
	 * than the specified string, 0 if they are equal, and positive
	 * if this string is lexigraphically greater than the specified string.
	 * @param anotherString the String to compare.
     */
    public native int compareTo(String anotherString);

    public native boolean regionMatches(boolean ignoreCase, int toffset, String other, int ooffset, int len);

	/**
	 * Returns true if <code>String</code> begins with the 
	 * <code>prefix</code> beginning at the source offset.
	 * @param prefix string that may be prefix.
	 * @param toffset index to start looking into this string.
	 */
	public native boolean startsWith(String prefix, int toffset);

    public boolean startsWith(String prefix){
        return startsWith(prefix, 0);
    } 
    
    public boolean endsWith(String suffix){
        // Rejects a longer suffix first so the offset below is never negative. Example:
        // "abc".endsWith("bc") checks startsWith("bc", 1).
        if(suffix.length() > this.length())
            return false; 
        return startsWith(suffix, this.length() - suffix.length());
    }

    private native boolean endsWith(String suffix, int toffset); 
    
	/**
     * @param c character to look for.
     * @param fromIndex index to start looking from.
	 * @return the index of the first occurrence of the specified char, searching forwards from index, or  -1 if the char does not occur in String.
	 */
    public native int indexOf(int c, int fromIndex);
    /**
     * Returns the index in the string of the specified string,  or  -1 if it does not appear in String.
     * @param str the string to search for in this string.
     * @param fromIndex the index to start looking from.
     */
    public native int indexOf(String str, int fromIndex);

	/**
	 * Returns the index of the first occurrence of the specified char in String, or -1 if it does not appear. String.
     * @param c the character to search for.
	 * @return the index of the first  occurrence of the specified char in String, or -1 if it does not appear. String.
	 */
    public int indexOf(int c){
        return indexOf(c, 0);
    }
    
	/**
     * @param str the string to search for in this string.
	 */
    public int indexOf(String str){
    	return indexOf(str, 0);
    }
       
	/**
     * @param ch character to look for.
     * @param fromIndex index to start looking from.
	 * @return the index of the last occurrence of the specified char, searching backwards from index,  or  -1 if the char does not occur in String.
	 */
    public native int lastIndexOf(int ch, int fromIndex);
    
	/**
     * @param ch character to search for.
	 * @return the index of the last occurrence of the specified char, searching backwards or -1 if the char does not occur in String.
	 */
    public native int lastIndexOf(int ch);
    
	/**
     * @param start the index to begin from.
	 * @return the substring of the current String beginning at the specified start index.
	 */
    public String substring(int start){
    	// The substring runs to the end of the string.
    	return substring(start, this.length());
    }
	/**
     * @param startIndex index to begin from.
     * @param endIndex index to end at, non-inclusive.
     * @return String, the substring of the String beginning at startIndex and ending at endIndex-1
	 */
    public native String substring(int startIndex, int endIndex);
    
    /**
     * @param str the string to append to the current string,
     * @return a new string which is a concatenation of the current string
     * and <b>str</b>.
     */
    public native String concat(String str);
    
    public native boolean equalsIgnoreCase(String anotherString);    
    
    public native boolean regionMatches(int toffset, String other, int ooffset, int len); 
   
    /**
     * @see lastIndexOf(String, int)
     */
    public native int lastIndexOf(String str, int fromIndex);
    
    /**
     * @see lastIndexOf(String, int)
     */
    public native int lastIndexOf(String str);
    
    public native String replace(char oldChar, char newChar);

    public String toLowerCase(Locale locale){
        // The locale is passed in its toString form; a null locale throws NullPointerException.
        return toLowerCaseNative(locale.toString());
    }
    
    public String toLowerCase(){
        // Uses the default locale, so the result can differ between machines.
        return toLowerCase(Locale.getDefault());
    }
    
    /**
     * Native Lower case interface.
     */
    private native String toLowerCaseNative(String locale);
    

    public String toUpperCase(Locale locale){
        return toUpperCaseNative(locale.toString());
    }
    
    public String toUpperCase(){
        return toUpperCase(Locale.getDefault());
    }
    
    /**
     * Native Uppercase interface.
     */
    private native String toUpperCaseNative(String locale);

    /**
     * Removes the whitespace characters from the beginning and the end of the
     * String.  In this case, "A character is considered to be whitespace if and  
     * only if its code is less than or equal to 'U+0020' or is 'U+007F'  
     * (DEL).".
     * @return the trimmed string.
     */
    public native String trim(); 
    
    public String toString(){
    	// Returns this object itself, not a copy.
    	return this; 
    }  
    
    public native char[] toCharArray();   
    
    public static String valueOf(boolean b){
    	return (new Boolean(b)).toString();
    }   
    
    public static String valueOf(char c){
    	// One-element array holding c.
    	char data[] = new char[1];
    	data[0] = c;
    	return new String(data);
    }
    
    public static String valueOf(int i){
    	return (new Integer(i)).toString();
    }  
    
    public static String valueOf(long l){
    	return (new Long(l)).toString();
    }  
      
    public static String valueOf(float f){
    	return Float.toString(f);
    }
    
    public static String valueOf(double d){
    	return Double.toString(d);
    } 
    
    public static String valueOf(Object obj){
    	// Null gives the text "null" rather than throwing.
    	return (obj != null ? obj.toString() : "null");  
    } 
    
    public static String valueOf(char[] data){
    	// A null array throws NullPointerException at data.length.
    	return new String(data, 0, data.length);
    } 
    
    public static String valueOf(char[] data, int offset, int count){
    	return new String(data, offset, count);
    } 
    
    public static String copyValueOf(char[] data, int offset, int count){
    	// Same as valueOf with the same arguments.
    	return valueOf(data, offset, count);
    } 
    
    public static String copyValueOf(char[] data){
    	return copyValueOf(data, 0, data.length);
    } 
     
    public native String intern();    
    
    public int compareTo(Object o){
      // A non-String argument throws ClassCastException. The result is reduced to -1, 0 or 1, so
      // callers get only the sign.
      int compareVal = this.compareTo((String)o);
      //normalise...
      if (compareVal < 0){
              return -1;
      }else if (compareVal > 0){
              return 1;
      }else{
              return compareVal;
      }
    }

    /**
     * Compares this string with the specified string, ignoring case.
	 */
    public int compareToIgnoreCase(String anthrString){
           // Both sides are upper-cased and then lower-cased, so characters that share an
           // upper-case form compare equal. Both use the default locale. Unlike compareTo(Object),
           // the result is not reduced to -1, 0 or 1, and a null argument throws
           // NullPointerException.
           return toUpperCase().toLowerCase().compareTo(anthrString.toUpperCase().toLowerCase());
    }

}
