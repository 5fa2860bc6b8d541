/*
 * Bit-flag constants for member and class modifiers, each flag one distinct bit, with a predicate
 * per flag that tests its bit with a mask. toString writes every set flag as a word in a fixed
 * order, so unlike Field and Method it can print several access words at once.
 */
package java.lang.reflect;

public class Modifier {
    public static final int PUBLIC = 0x0001;
    public static final int PRIVATE = 0x0002;
    public static final int PROTECTED = 0x0004;
    public static final int STATIC = 0x0008;
    public static final int FINAL = 0x0010;
    public static final int SYNCHRONIZED = 0x0020;
    public static final int VOLATILE = 0x0040;
    public static final int TRANSIENT = 0x0080;
    public static final int NATIVE = 0x0100;
    public static final int INTERFACE = 0x0200;
    public static final int ABSTRACT = 0x0400;

    /**
     * Tests one bit and ignores all others, so 0x0009 is both public and static.
     */
    public static boolean isPublic(int mod) {
        return (mod & PUBLIC) != 0;
    }

    public static boolean isPrivate(int mod) {
        return (mod & PRIVATE) != 0;
    }

    public static boolean isProtected(int mod) {
        return (mod & PROTECTED) != 0;
    }

    public static boolean isStatic(int mod) {
        return (mod & STATIC) != 0;
    }

    public static boolean isFinal(int mod) {
        return (mod & FINAL) != 0;
    }

    public static boolean isSynchronized(int mod) {
        return (mod & SYNCHRONIZED) != 0;
    }

    public static boolean isVolatile(int mod) {
        return (mod & VOLATILE) != 0;
    }

    public static boolean isTransient(int mod) {
        return (mod & TRANSIENT) != 0;
    }

    public static boolean isNative(int mod) {
        return (mod & NATIVE) != 0;
    }

    public static boolean isInterface(int mod) {
        return (mod & INTERFACE) != 0;
    }

    public static boolean isAbstract(int mod) {
        return (mod & ABSTRACT) != 0;
    }

    /**
     * Appends "word " for each set bit in the order public, private, protected, static, final,
     * abstract, synchronized, volatile, transient, native, interface; for 0x0009 the buffer ends
     * as "public static".
     */
    static StringBuffer toString(int mod, StringBuffer buf) {
        if ((mod & PUBLIC) != 0) {
            buf.append("public ");
        }
        if ((mod & PRIVATE) != 0) {
            buf.append("private ");
        }
        if ((mod & PROTECTED) != 0) {
            buf.append("protected ");
        }
        if ((mod & STATIC) != 0) {
            buf.append("static ");
        }
        if ((mod & FINAL) != 0) {
            buf.append("final ");
        }
        if ((mod & ABSTRACT) != 0) {
            buf.append("abstract ");
        }
        if ((mod & SYNCHRONIZED) != 0) {
            buf.append("synchronized ");
        }
        if ((mod & VOLATILE) != 0) {
            buf.append("volatile ");
        }
        if ((mod & TRANSIENT) != 0) {
            buf.append("transient ");
        }
        if ((mod & NATIVE) != 0) {
            buf.append("native ");
        }
        if ((mod & INTERFACE) != 0) {
            buf.append("interface ");
        }
        // drop the trailing space
        int tagpos = buf.length();
        // Skipping the cut on an empty buffer keeps setLength from getting -1, so mod 0 with a
        // fresh buffer gives "".
        if (tagpos>0)
           buf.setLength(tagpos-1);
        return buf;
    }

    /**
     * Starts from an empty buffer so only the modifier words end up in the result.
     */
    public static String toString(int mod) {
        return toString(mod, new StringBuffer()).toString();
    }
}
