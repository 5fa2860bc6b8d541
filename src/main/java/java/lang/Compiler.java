/*
 * Static entry points to the runtime compiler. All of them are native, and the private constructor
 * prevents instances.
 */
package java.lang;

public final class Compiler {
    private Compiler() {
        super();
    }

    public static native boolean compileClass(Class clazz);

    public static native boolean compileClasses(String name);

    public static native Object command(Object arg);

    public static native void enable();

    public static native void disable();

}
