package java.text;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * A Collator whose ordering is defined by a rule string. Each rule consists
 * of a relation character followed by an argument:
 * <ul>
 * <li><code>&lt;</code> primary difference</li>
 * <li><code>;</code> secondary difference</li>
 * <li><code>,</code> tertiary difference</li>
 * <li><code>=</code> no difference</li>
 * <li><code>&amp;</code> reset: following rules are inserted after the given
 * character, extra characters of the argument are used as an expansion</li>
 * <li><code>@</code> secondary differences are sorted backwards</li>
 * </ul>
 * An argument may end with <code>/</code> followed by an expansion. Special
 * characters have to be enclosed in single quotes.
 *
 * @see          CollationElementIterator
 * @see          Collator
 */
public
class RuleBasedCollator extends Collator {

    private String mRules;
	private Parser mParser;
	/**
	 * Primary 0x7fff marks a character no rule covers, so such characters sort after every
	 * rule-defined one as long as the rules have fewer than 0x7fff '<' steps.
	 */
	private final int kNotFound = 0x7fff0000;
	// precomposed character, base character, combining accent
	private static final char kMappings[] = {
		'\u00c0',	'A',	'\u0300',
		'\u00c1',	'A',	'\u0301',
		'\u00c2',	'A',	'\u0302',
		'\u00c3',	'A',	'\u0303',
		'\u0100',	'A',	'\u0304',
		'\u0102',	'A',	'\u0306',
		'\u00c4',	'A',	'\u0308',
		'\u00c5',	'A',	'\u030a',
		'\u0104',	'A',	'\u0328',
		'\u0106',	'C',	'\u0301',
		'\u0108',	'C',	'\u0302',
		'\u010a',	'C',	'\u0307',
		'\u010c',	'C',	'\u030c',
		'\u00c7',	'C',	'\u0327',
		'\u010e',	'D',	'\u030c',
		'\u00c8',	'E',	'\u0300',
		'\u00c9',	'E',	'\u0301',
		'\u00ca',	'E',	'\u0302',
		'\u0112',	'E',	'\u0304',
		'\u0114',	'E',	'\u0306',
		'\u0116',	'E',	'\u0307',
		'\u00cb',	'E',	'\u0308',
		'\u011a',	'E',	'\u030c',
		'\u0118',	'E',	'\u0328',
		'\u011c',	'G',	'\u0302',
		'\u011e',	'G',	'\u0306',
		'\u0120',	'G',	'\u0307',
		'\u0122',	'G',	'\u0327',
		'\u0124',	'H',	'\u0302',
		'\u00cc',	'I',	'\u0300',
		'\u00cd',	'I',	'\u0301',
		'\u00ce',	'I',	'\u0302',
		'\u0128',	'I',	'\u0303',
		'\u012a',	'I',	'\u0304',
		'\u012c',	'I',	'\u0306',
		'\u0130',	'I',	'\u0307',
		'\u00cf',	'I',	'\u0308',
		'\u012e',	'I',	'\u0328',
		'\u0134',	'J',	'\u0302',
		'\u0136',	'K',	'\u0327',
		'\u0139',	'L',	'\u0301',
		'\u013d',	'L',	'\u030c',
		'\u013b',	'L',	'\u0327',
		'\u0143',	'N',	'\u0301',
		'\u00d1',	'N',	'\u0303',
		'\u0147',	'N',	'\u030c',
		'\u0145',	'N',	'\u0327',
		'\u00d2',	'O',	'\u0300',
		'\u00d3',	'O',	'\u0301',
		'\u00d4',	'O',	'\u0302',
		'\u00d5',	'O',	'\u0303',
		'\u014c',	'O',	'\u0304',
		'\u014e',	'O',	'\u0306',
		'\u00d6',	'O',	'\u0308',
		'\u0150',	'O',	'\u030b',
		'\u0154',	'R',	'\u0301',
		'\u0158',	'R',	'\u030c',
		'\u0156',	'R',	'\u0327',
		'\u015a',	'S',	'\u0301',
		'\u015c',	'S',	'\u0302',
		'\u0160',	'S',	'\u030c',
		'\u015e',	'S',	'\u0327',
		'\u0164',	'T',	'\u030c',
		'\u0162',	'T',	'\u0327',
		'\u00d9',	'U',	'\u0300',
		'\u00da',	'U',	'\u0301',
		'\u00db',	'U',	'\u0302',
		'\u0168',	'U',	'\u0303',
		'\u016a',	'U',	'\u0304',
		'\u016c',	'U',	'\u0306',
		'\u00dc',	'U',	'\u0308',
		'\u016e',	'U',	'\u030a',
		'\u0170',	'U',	'\u030b',
		'\u0172',	'U',	'\u0328',
		'\u0174',	'W',	'\u0302',
		'\u00dd',	'Y',	'\u0301',
		'\u0176',	'Y',	'\u0302',
		'\u0178',	'Y',	'\u0308',
		'\u0179',	'Z',	'\u0301',
		'\u017b',	'Z',	'\u0307',
		'\u017d',	'Z',	'\u030c',
		'\u00e0',	'a',	'\u0300',
		'\u00e1',	'a',	'\u0301',
		'\u00e2',	'a',	'\u0302',
		'\u00e3',	'a',	'\u0303',
		'\u0101',	'a',	'\u0304',
		'\u0103',	'a',	'\u0306',
		'\u00e4',	'a',	'\u0308',
		'\u00e5',	'a',	'\u030a',
		'\u0105',	'a',	'\u0328',
		'\u0107',	'c',	'\u0301',
		'\u0109',	'c',	'\u0302',
		'\u010b',	'c',	'\u0307',
		'\u010d',	'c',	'\u030c',
		'\u00e7',	'c',	'\u0327',
		'\u010f',	'd',	'\u030c',
		'\u00e8',	'e',	'\u0300',
		'\u00e9',	'e',	'\u0301',
		'\u00ea',	'e',	'\u0302',
		'\u0113',	'e',	'\u0304',
		'\u0115',	'e',	'\u0306',
		'\u0117',	'e',	'\u0307',
		'\u00eb',	'e',	'\u0308',
		'\u011b',	'e',	'\u030c',
		'\u0119',	'e',	'\u0328',
		'\u011d',	'g',	'\u0302',
		'\u011f',	'g',	'\u0306',
		'\u0121',	'g',	'\u0307',
		'\u0123',	'g',	'\u0327',
		'\u0125',	'h',	'\u0302',
		'\u00ec',	'i',	'\u0300',
		'\u00ed',	'i',	'\u0301',
		'\u00ee',	'i',	'\u0302',
		'\u0129',	'i',	'\u0303',
		'\u012b',	'i',	'\u0304',
		'\u012d',	'i',	'\u0306',
		'\u00ef',	'i',	'\u0308',
		'\u012f',	'i',	'\u0328',
		'\u0135',	'j',	'\u0302',
		'\u0137',	'k',	'\u0327',
		'\u013a',	'l',	'\u0301',
		'\u013e',	'l',	'\u030c',
		'\u013c',	'l',	'\u0327',
		'\u0144',	'n',	'\u0301',
		'\u00f1',	'n',	'\u0303',
		'\u0148',	'n',	'\u030c',
		'\u0146',	'n',	'\u0327',
		'\u00f2',	'o',	'\u0300',
		'\u00f3',	'o',	'\u0301',
		'\u00f4',	'o',	'\u0302',
		'\u00f5',	'o',	'\u0303',
		'\u014d',	'o',	'\u0304',
		'\u014f',	'o',	'\u0306',
		'\u00f6',	'o',	'\u0308',
		'\u0151',	'o',	'\u030b',
		'\u0155',	'r',	'\u0301',
		'\u0159',	'r',	'\u030c',
		'\u0157',	'r',	'\u0327',
		'\u015b',	's',	'\u0301',
		'\u015d',	's',	'\u0302',
		'\u0161',	's',	'\u030c',
		'\u015f',	's',	'\u0327',
		'\u0165',	't',	'\u030c',
		'\u0163',	't',	'\u0327',
		'\u00f9',	'u',	'\u0300',
		'\u00fa',	'u',	'\u0301',
		'\u00fb',	'u',	'\u0302',
		'\u0169',	'u',	'\u0303',
		'\u016b',	'u',	'\u0304',
		'\u016d',	'u',	'\u0306',
		'\u00fc',	'u',	'\u0308',
		'\u016f',	'u',	'\u030a',
		'\u0171',	'u',	'\u030b',
		'\u0173',	'u',	'\u0328',
		'\u0175',	'w',	'\u0302',
		'\u00fd',	'y',	'\u0301',
		'\u0177',	'y',	'\u0302',
		'\u00ff',	'y',	'\u0308',
		'\u017a',	'z',	'\u0301',
		'\u017c',	'z',	'\u0307',
		'\u017e',	'z',	'\u030c'
	};

	public
	RuleBasedCollator(String rules) throws ParseException {
		mRules = rules;
		mParser = new Parser();
		// Throws ParseException for an unknown relation, an unquoted special character, an empty
		// argument, or a reset to a character that no earlier rule defines.
		mParser.parse(rules);
	}

	public String getRules() {
		return mRules;
	}
 
	public CollationElementIterator getCollationElementIterator(String str) {
	    return new CollationElementIterator(str, this);
	}
	    
    /**
     * Both keys are built in full on every call; there is no early exit at the first differing
     * character.
     */
    public int compare(String source, String target) {
        return getCollationKey(source).compareTo(getCollationKey(target));
    }

	public CollationKey getCollationKey(String source) {
	    // Decomposition runs first because rule arguments are always stored decomposed. With
	    // decomposition off, a precomposed input character does not match a rule written with that
	    // same accented character.
	    String del = collateUsingStrengthSetting(
	                        decomposeUsingDecompositionSetting(source));
		// The key keeps the original text alongside the derived string.
		return new CollationKey(source, del);
	}

	int[]
	getCollationValues(char[] level, int pos) {
		return mParser.getCollationValues(level, pos);
	}
 
  	/**
  	 * Below identical strength, the key holds the nonzero primaries of all collation values. Above
  	 * primary strength a zero and the secondaries (in the high byte) of all values follow, above
  	 * secondary strength another zero and the tertiaries. So any primary difference outranks any
  	 * secondary one, which outranks any tertiary one. For example, values 0x00020103 and
  	 * 0x00030000 give 0x0002 0x0003 0 0x0100 0 0 3 0 at tertiary strength.
  	 */
  	private String
  	collateUsingStrengthSetting(final char thePattern[]) {
    char[] thisPattern = null;
 
    if ( this.mStrength == 3 ) { 
        // identical strength: the characters themselves form the key
        thisPattern = thePattern;
    } else {
	    int[] values = getCollationValues(thePattern, 0);
	    char buffer[] = null;
	    if (this.mStrength == PRIMARY) {
	    	// Primary strength writes at most one char per value; higher strengths write up to
	    	// three and two zeros.
	    	buffer = new char[values.length];
	    } else {
	    	buffer = new char[values.length * 3 + 2];
	    }
	    int len = 0;
	    for (int i = 0; i < values.length; i++) {
	    	int value = values[i];
	    	// An unsigned shift, so chars from U+8000 keep a positive primary; kNotFound yields 0x7fff.
	    	int primary = (value & ~0xffff) >>> 16;
	    	// A value with a zero primary is dropped here, so characters placed before the first '<'
	    	// add nothing to the primaries.
	    	if (primary > 0) {
	    		buffer[len++] = (char)primary;
	    	}
	    }
	    for (int level = 1; level <= this.mStrength; level++) {
	    	// The slot is still zero from allocation, so it ends the level above. After an '@' rule
	    	// the secondaries are written backwards.
	    	len++;
	    	for (int i = 0; i < values.length; i++) {
	    		int value = values[level == 1 && this.mParser.isBackwards() ? values.length - 1 - i : i];
	    		buffer[len++] = (char)(value & (level == 1 ? 0xff00 : 0xff));
	    	}
	    }
	    thisPattern = new char[len];
	    System.arraycopy(buffer, 0, thisPattern, 0, len);
    } 
 
    return   new String(thisPattern);
}
	private char[] 
	decomposeUsingDecompositionSetting(String source) {
		// Mode 0 keeps characters as they are. Any other mode splits each precomposed letter found
		// in kMappings into its base letter and combining accent.
		if (this.mDecompositionMode==NO_DECOMPOSITION)
			return source.toCharArray();
		return decomposeCharacterArray(source.toCharArray(), 0);
	}

	public Object
	clone() {
		return super.clone();
	}

	public boolean
	equals(Object obj) {
		if (obj instanceof RuleBasedCollator) {
			RuleBasedCollator that = (RuleBasedCollator)obj;
			return this.getRules().equals(that.getRules());
		}
		return false;
	}


	public int
	hashCode() {
		return this.getRules().hashCode();
	}
	
	/**
	 * Copies p from s up to but not including e; e less than s throws NegativeArraySizeException.
	 */
	private char[]
	newCharArrayFromArray(char p[], int s, int e) {
		char x[] = new char[e - s];
		System.arraycopy(p, s, x, 0, x.length);
		return x;
	}

	 
	/**
	 * Writes one or two chars at pos and returns the position after them, so the caller must leave
	 * room for two. The table lookup is a linear scan.
	 */
	private int 
	decomposeCharacterIntoArray(char inChar, char outCharArray[], int pos) {
		int size = kMappings.length/3;
		for (int i = 0; i < size; i++) {
			int ix = i * 3;
			if (this.kMappings[ix] == inChar) {
				outCharArray[pos++] = kMappings[ix + 1];
				outCharArray[pos++] = kMappings[ix + 2];
				return pos;
			}
		}
		outCharArray[pos++] = inChar;
		return pos;
	}

	char[]
	decomposeCharacterArray(char inChar[], int pos) {
		// Each input char yields at most two output chars, so twice the input length always fits.
		// Chars before pos are not copied.
		char outCharArray[] = new char[inChar.length * 2];
		int size = kMappings.length/3;
		int outLen = 0;
		for (int i = pos; i < inChar.length; i++) {
			boolean found = false;
			for (int ii = 0; found == false && ii < size; ii++) {
				int ix = ii * 3;
				if (this.kMappings[ix] == inChar[i]) {
					found = true;
					outCharArray[outLen++] = kMappings[ix + 1];
					outCharArray[outLen++] = kMappings[ix + 2];
				}
			}
			if (found == false) {
				outCharArray[outLen++] = inChar[i];
			}
		}
		char x[] = new char[outLen];
		System.arraycopy(outCharArray, 0, x, 0, outLen);
		return x;
	}

	/**
	 * One parsed rule: the relation as a weight increment in change, the matched characters in
	 * argument, and an optional expansion in append.
	 */
	final class
	Element {
		int		change;
		char[]	append;
		char[]	argument;

		/**
		 * Only references are copied, so the clone shares the argument and append arrays.
		 */
		public Object
		clone() {
			Element x = new Element();
			x.change = this.change;
			x.append = this.append;
			x.argument = this.argument;
			return x;
		}

		/**
		 * maxLen counts the valid chars at the front of x, which may be longer. Returns false for
		 * a reset '&', leaving change at zero, and true otherwise.
		 */
		boolean
		parseElement(int maxLen, char x[], char what, char appendThis[])
			throws ParseException {

			// An expansion carried over from a preceding reset applies unless the argument names
			// its own after '/'.
			append = appendThis;
			int len = 0;
			boolean bStop = false;
			if (maxLen < 1) {
				throw new ParseException(
					"No arguments were supplied with parameter", 0);
			}	
			for (int i = 0; i < maxLen; i++) {
				// A '/' splits only when at least one char follows it; a trailing '/' stays in the
				// argument.
				if (x[i] == '/' && maxLen > i + 1) {
					append = newCharArrayFromArray(x, i + 1, maxLen);
					bStop = true;
				}
				if (bStop) {
					break;
				}	
				len++;
			}
	
			this.argument = new char[len];
			len = 0;
			System.arraycopy(x, 0, this.argument, 0, this.argument.length);;
			int newLen = 0;
	
			// Increments match the weight layout: primary in bits 16 to 31, secondary in bits 8 to
			// 15, tertiary in bits 0 to 7. '=' adds nothing, so its argument weighs the same as
			// the element before it.
			if (what == '<') {
				this.change = 0x00010000;
			} else if (what == '=') {
				this.change = 0x0000;
			} else if (what == ';') {
				this.change = 0x0100;
			} else if (what == ',') {
				this.change = 0x0001;
			} else if (what == '&') {
				return false;
			}
			return true;
		}


		public String
		toString() {
			StringBuffer sb = new StringBuffer();
	
			if (argument != null) {
				for (int i = 0; i < argument.length; i++) {
					sb.append("[");
				    sb.append(argument[i]);
				    sb.append("]");
				}
			}
			return sb.toString();
		}
	} // end class Element
	 
	final
	class Parser {
		private boolean mBackwards = false;
 	
		boolean isBackwards() {
			return mBackwards;
		}
		
		/**
		 * Covers the whitespace controls and every ASCII punctuation range but '/', which marks an
		 * expansion; such characters must be quoted inside an argument.
		 */
		private boolean
		isSpecial(char c) {
			return ( c >= '\t' && c <= '\r' ) ||
			( c >= ' ' && c <= '.' ) ||
			( c >= ':' && c <= '@' ) ||
			( c >= '[' && c <= '`' ) ||
			( c >= '{' && c <= '~' ) ;
		}
  
		private boolean
		isCommand(char c) {
				return isInCharArray(c, new char[] {'<', ';', ',', '=', '&' } );
		}
 
		private boolean
		isInCharArray(char c, char[]a) {
			for (int i = 0; i < a.length; i++) {
				if (a[i] == c) {
					return true;
				}
			}
			return false;
		}
  
		/**
		 * Only these four end an argument; form feed and vertical tab are treated as special
		 * instead.
		 */
		private boolean
		isSpace(char c) {
			return ((c == ' ') || (c == '\n') || (c == '\r') || (c == '\t'));
		}
  
		private int
		skipWhiteSpace(String source, int pos) {
			int rV = pos;
			int len = source.length();
			while (rV < len && isSpace(source.charAt(rV)) == true) {
				rV++;
			}
			return rV;
		}

		/**
		 * Rebuilds rule text from the element list. Each '<' starts a new line, other relations
		 * follow a space, and characters that need it are quoted. Resets are never stored, so they
		 * do not appear.
		 */
		String
		getRules() {
			StringBuffer sb = new StringBuffer();
			Enumeration en = elementVector.elements();
			boolean bSpace = false;
			while (en.hasMoreElements()) {
				Element e = (Element)en.nextElement();
				int i = e.change;
				int c;				
				if (i == 0x10000) {
					c = '<';
				} else if (i == 0x100) {
					c = ';';
				} else if (i == 1) {
					c = ',';
				} else {
					c = '=';
				}
				if (bSpace) {
					if (c == '<') {
						sb.append('\n');
					} else {
						sb.append( ' ' );
					}
				}
				sb.append(new StringBuffer().append((char)c).append(" ").toString());
				for (int ii = 0; ii < e.argument.length; ii++) {
					c = e.argument[ii];
					if (isSpecial(( char )c) || isSpace(( char )c) || isCommand(( char )c) || c == '\'' || c == '"') {
						sb.append(new StringBuffer().append("'").append((char)c).append("'").toString());
					} else {
						sb.append((char)c);
					}
				}	
				if (e.append != null) {
					sb.append(new StringBuffer().append("/").append(e.append).toString());
				}
				bSpace = true;
			}
			return sb.toString();
		}	

		private int insertMode;
		private int insertLocation;
		private Vector elementVector;
		private char[] appendChars;

		void
		parse(String source)  throws ParseException {
			appendChars = null;
			insertMode = appendAtEnd;
			insertLocation = 0;
			elementVector = new Vector();
			ParsePosition pp = new ParsePosition(0);
			int p;
			// rule() advances the position only when it consumed something, so the loop ends once
			// only whitespace or nothing remains.
			do {
				p = pp.getIndex();
				rule(source, pp);
			} while (p != pp.getIndex());
		}
  
		/**
		 * Where rule() puts the next element: at the end; after the reset target, moving on with
		 * each rule; or after the reset target for the next rule only.
		 */
		final int appendAtEnd = 0;
		final int insertAtPos = 1;
		final int insertNextAtPos = 2;
  
		int[]
		getCollationValues(char[] source, int pos) {
			int nElements = elementVector.size();
			Element eArray[] = new Element[nElements];
			elementVector.copyInto(eArray);
			int[] rV;
			int retValLen = 0;
			// An unmatched char produces two values, so twice the source length covers the worst
			// case without expansions; an expansion grows the array.
			rV = new int[source.length * 2];
 			while (pos < source.length) {
 				char unmappedChar = source[pos];
				// Weight restarts at zero for each position and is rebuilt by walking all elements
				// in rule order. For example, "< a , A ; b < c" gives a 0x10000, A 0x10001, b
				// 0x10100 and c 0x20000.
				int weight = 0;
				int length = 0;
				Element selectedElement = null;
				int selectedWeight = 0;
				int maxSize = source.length;
				for (int i = 0; i < nElements; i++ ) {
					Element e = eArray[i];
					int change = e.change;
					if (change == 0x10000) {
					  weight  = (weight & ~0xffff) + change;
					} else if (change == 0x100) {
					  weight  = (weight & ~0xff) + change;
					} else if (change == 1) {
					  weight  = weight + change;
					}
					int elementSize = e.argument.length;
					// Only elements that fit in the remaining input are tried. Among matches of
					// equal length the earlier element wins, since only a strictly longer match
					// replaces it.
					if (elementSize <= maxSize - pos) {
						int ii = 0;
						while (ii < elementSize) {
							if (source[ii + pos] != e.argument[ii]) break;
							ii++;
						}
						if (ii == elementSize) {
							// took the entire element
							// keep the longest one
							if (elementSize > length ) {
							   selectedElement = e;
							   length = elementSize;
							   selectedWeight = weight;
							}
						}
					}
				}
				if (selectedElement != null ) {
					// found an element for this position
					pos += length;
					rV[retValLen++] = selectedWeight;
					if (selectedElement.append != null) {
						int[] p = getCollationValues(selectedElement.append, 0);
						int[] grown = new int[rV.length + p.length];
						System.arraycopy(rV, 0, grown, 0, retValLen);
						rV = grown;
						System.arraycopy(p, 0, rV, retValLen, p.length);
						retValLen += p.length;
					}
				} else {
					// did not find an element
					pos++;
					// kNotFound puts the char after all ruled characters, and its code as the next
					// primary orders unmatched chars among themselves.
					rV[retValLen++] = kNotFound;
					rV[retValLen++] = unmappedChar * 0x10000;
				}
			}
			int rR[] = new int[retValLen];
			System.arraycopy(rV, 0, rR, 0, retValLen);
			return rR;
		}

	
		/**
		 * Finds a reset target: the first element whose argument starts with c. Throws at offset 0
		 * if no earlier rule defines c.
		 */
		private int
		getOffset(char c) throws ParseException  {
			Enumeration en = elementVector.elements();
			int ii = 0;
			while (en.hasMoreElements()) {
				if ( c == ((Element)en.nextElement()).argument[0]) {
					return ii;
				}
				ii++;
			}
			throw new ParseException(
				(new StringBuffer())
					.append("Could not find '")
					.append(c)
					.append("' in rule string")
					.toString(),
				0 );
		}
	
			/**
			 * Returns the index of the first element whose argument is exactly c, or -1. An
			 * empty c never matches.
			 */
			private int
			getOffset(char []c) {
				Enumeration en = elementVector.elements();
				int ii = 0;
				while (en.hasMoreElements()) {
					Element e = (Element) en.nextElement();
					for (int i = 0; i < c.length && c.length == e.argument.length; i++) {
						if (c[i] == e.argument[i]) {
							if (i == c.length - 1) {
								return ii;
							}
						} else {
							break;
						}
					}
					ii++;
				}
				return -1;
			}
 
		/**
		 * Drops an earlier definition of the same characters, so a rule after a reset moves them
		 * instead of defining them twice; only the first match is removed.
		 */
		private void
		removePreviousElement(Element newElement)  {
			int ii =  this.getOffset(newElement.argument);
			if (ii != -1) {
				this.elementVector.removeElementAt(ii);
				// the elements behind it move up one, the insertion point with them
				if (ii < insertLocation) {
					insertLocation--;
				}
			}
		}

		private void
		rule(String s, ParsePosition p)  throws ParseException {
			int i = skipWhiteSpace(s, p.getIndex());
			int length = s.length();
			if (i < length) {
				// still something left - at least one rule
		
				// at this point, we are assuming a line of one of the following forms:
				// a <* str [/str]
				char c;
				// Starts with room for ten chars after decomposition and grows when an argument
				// needs more.
				char rVal[] = new char[10];  // buffer for the decomposed argument
				int rPos = 0;
				int ii = skipWhiteSpace(s, i);
				c = s.charAt( ii++ );
				// '@' takes no argument; only that one char is consumed.
				if (c == '@') {
					p.setIndex(ii);
					mBackwards = true;
					return;
				}
				int ii2 = skipWhiteSpace(s, ii);
		
				// gather data up to the next space or command character
				while ((ii2 < length)
					&& isSpace(s.charAt(ii2)) == false
					&& isCommand(s.charAt(ii2)) == false) {
					char ch = s.charAt(ii2);
					ii2++;
					// A quote takes the next char literally and steps over the closing quote
					// without checking it.
					if (ch == '\'') {
						ch = s.charAt(ii2);
						ii2++;
						ii2++; // skip next quote character
					} else if (isSpecial(ch)) { 
						// unquoted special character
						throw new ParseException("Unquoted special character", ii2 - 1);
					}
					if (rPos + 2 > rVal.length) {
						char grownVal[] = new char[rVal.length * 2];
						System.arraycopy(rVal, 0, grownVal, 0, rPos);
						rVal = grownVal;
					}
					rPos = decomposeCharacterIntoArray( ch, rVal, rPos );
				}
		
				// The relation is checked only after the argument is read, so an unquoted special
				// char in the argument is reported first.
				if (isCommand(c) == false) {
					throw new ParseException(
						(new StringBuffer())
							.append("invalid relation '")
							.append(c)
							.append("' in ")
							.append(s.substring(
								p.getIndex(),
								p.getIndex() + 10 >= s.length() ? s.length()
									: p.getIndex() + 10))
								.toString(),
							p.getIndex());
				}
				if (rPos == 0) {
					throw new ParseException(
						(new StringBuffer())
						.append("empty argument error :")
						.append(s.substring(p.getIndex(), p.getIndex() + 10 >= s.length() ? s.length() : p.getIndex() + 10))
						.toString(),
						p.getIndex());
				}
		
				p.setIndex(ii2);
				Element e = new Element(); 
				boolean rr = e.parseElement(rPos, rVal, c, appendChars);
				// An expansion from a reset applies only to the one rule that follows it.
				appendChars = null;
				if (rr == false) {
					insertMode = insertAtPos;
					// Lookup uses only the first char. With "& ab", the following rule goes after
					// the first element starting with a, and "b" becomes that rule's expansion.
					insertLocation = getOffset(e.argument[0]) + 1;
					if (e.argument.length > 1) {
						appendChars =
							newCharArrayFromArray(e.argument, 1, e.argument.length);	
						insertMode = insertNextAtPos;
					}					
				} else {
					// After a multi-char reset only the next rule is inserted and later ones go
					// back to the end. After a single-char reset, each rule goes in right after
					// the one inserted before it.
					if (insertMode == insertNextAtPos) {
						removePreviousElement(e);
						insertMode = this.appendAtEnd;
						elementVector.insertElementAt(e, insertLocation++);
					} else if (insertMode == insertAtPos) {
						removePreviousElement(e);
						elementVector.insertElementAt(e, insertLocation++);
					} else if (insertMode == appendAtEnd) {
						elementVector.addElement(e);
					}
				}
			}
		}
	} // end class Parser

}
