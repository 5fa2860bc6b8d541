/*
 * Describes a loaded type at run time and answers reflection queries, many of them directly
 * through native methods. Java-side code adds three things on top of those natives. It returns
 * clones of the member arrays, collects public member classes from the whole type hierarchy, and
 * turns resource names relative to the class's package into loader paths. Resource lookups go to
 * the class's own loader, or to the static system lookups on ClassLoader when that loader is null.
 */
package java.lang;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Class<T> implements Serializable {
    static final long serialVersionUID = 3206093459760846163L;

    /**
     * Loads and initializes the class (the true argument) through the loader of the calling class,
     * so the caller's loader decides which definition is found.
     */
    public static Class forName(String className) throws ClassNotFoundException {
        return forNameNative(className, true, getCallingClassLoader());
    }

    static native ClassLoader getCallingClassLoader();

    static native Class forNameNative(String className,
                                      boolean initializeBoolean,
                                      ClassLoader classLoader) throws ClassNotFoundException;

    public native String getName();

    /**
     * Turns a resource name into a loader path. A leading '/' or '\' makes it absolute and is
     * stripped, so "/x/y" gives "x/y". Otherwise the package of this class is prefixed, so for
     * a.b.C the name "res.txt" gives "a/b/res.txt". A class with no package keeps the name
     * unchanged, and null or "" gives null.
     */
    private String extendName(String resName) {
        if (resName == null || resName.length() < 1)
            return null;
        char c = resName.charAt(0);
        if (c == '/' || c == '\\')
            return resName.substring(1);

        String fullName = getName();
        int lastDot = fullName.lastIndexOf('.');
        if (lastDot == -1)
            return resName;
        String pack = fullName.substring(0,lastDot);
        return pack.replace('.','/') + '/' + resName;
    }

    static native Class getPrimitiveClass(String typeName);

    public native boolean isPrimitive();

    public native boolean isInterface();

    public native boolean isArray();

    /**
     * Primitive types print as the bare name, such as "int". Other types get an "interface " or
     * "class " prefix.
     */
    public String toString() {
       return (isPrimitive() ? ""
                                 : (isInterface() ? "interface "   : "class ")) + getName();
    }


    public native Object newInstance() throws InstantiationException, IllegalAccessException;

    public native boolean isInstance(Object obj);

    public native boolean isAssignableFrom(Class type);

    public native int getModifiers();


    public native Class getSuperclass();

    public native Class[] getInterfaces();

    public native Class getComponentType();

    public native Object[] getSigners();

    public native Class getDeclaringClass();

    /**
     * Private, so no code outside this class can create a Class with new.
     */
    private Class() {
        super();
    }

    /**
     * Gathers public member classes by recursing through each interface's getClasses and the
     * superclass's getClasses, then adding this type's own declared classes that are public. The
     * classes are used as Hashtable keys, so a class reached through several paths appears once.
     * The dummy "" value is there because Hashtable rejects null values. The result follows
     * Hashtable enumeration order, not declaration order.
     */
    public Class[] getClasses() {
        Hashtable h = new Hashtable();
        Class ifs[] = getInterfaces();

        for (int i = 0; i < ifs.length; i++) {
            Class c[] = ifs[i].getClasses();

            for (int j = 0; j < c.length; j++) {
                h.put(c[j], "");
            }
        }
        if (getSuperclass() != null) {
            Class c[] = getSuperclass().getClasses();

            for (int i = 0; i < c.length; i++) {
                h.put(c[i], "");
            }
        }
        Class c[] = getDeclaredClasses();
        for (int j = 0; j < c.length; j++) {
            if (Modifier.isPublic(c[j].getModifiers())) {
                h.put(c[j], "");
            }
        }
        // The size is read after all insertions, so the enumeration yields exactly len keys to
        // fill the array.
        int len = h.size();
        Class     n[] = new Class[len];
        Enumeration k = h.keys();

        for (int i = 0; i < len; i++) {
            n[i] = (Class)k.nextElement();
        }
        return n;    
    }

    private native Class[] nativeGetDeclaredClasses();

    private native Field[] nativeGetDeclaredFields();

    private native Method[] nativeGetDeclaredMethods();

    private native Constructor[] nativeGetDeclaredConstructors();

    private native Field nativeGetDeclaredField(String name)
            throws NoSuchFieldException;

    private native Method nativeGetDeclaredMethod(String name,
            Class parameterTypes[]) throws NoSuchMethodException;

    private native Constructor nativeGetDeclaredConstructor(Class parameterTypes[]) throws NoSuchMethodException;

    private native Field[] nativeGetFields();

    private native Method[] nativeGetMethods();

    private native Constructor[] nativeGetConstructors();

    private native Field nativeGetField(String name);

    private native Method nativeGetMethod(String name, Class parameterTypes[]);

    private native Constructor nativeGetConstructor(Class parameterTypes[]);

    private native ClassLoader nativeGetClassLoader();

    public ClassLoader getClassLoader() {
        return nativeGetClassLoader();
    }

    public Class[] getDeclaredClasses() {
        return nativeGetDeclaredClasses();
    }

    public Field[] getDeclaredFields() {
        // The native array is cloned, so a caller that overwrites elements of the returned array
        // does not change what later calls return.
        return (Field[]) nativeGetDeclaredFields().clone();
    }

    public Method[] getDeclaredMethods() {
        return (Method[]) nativeGetDeclaredMethods().clone();    }

    public Constructor[] getDeclaredConstructors() {
        return (Constructor[]) nativeGetDeclaredConstructors().clone();
    }

    public Field getDeclaredField(String name) throws NoSuchFieldException{
        return nativeGetDeclaredField(name);
    }


    public Method getDeclaredMethod(String name, Class parameterTypes[])
            throws NoSuchMethodException{
        return nativeGetDeclaredMethod(name, parameterTypes);
    }


    public Constructor getDeclaredConstructor(Class parameterTypes[]) throws NoSuchMethodException{
        return nativeGetDeclaredConstructor(parameterTypes);    
    }

    public Field[] getFields() {
        return (Field[]) nativeGetFields().clone();    
    }

    public Method[] getMethods(){
        return (Method[]) nativeGetMethods().clone();    
    }

    public Constructor[] getConstructors(){
        return (Constructor[]) nativeGetConstructors().clone();
    }

    public Field getField(String name) throws NoSuchFieldException {
        return nativeGetField(name);
    }


    public Method getMethod(String name, Class parameterTypes[]) throws NoSuchMethodException {
        return nativeGetMethod(name, parameterTypes);
    }

    public Constructor getConstructor(Class parameterTypes[]) throws NoSuchMethodException {
        return nativeGetConstructor(parameterTypes);
    }

    public InputStream getResourceAsStream(String name) {
        // The name must be resolved against this class's package before either lookup, because
        // loaders only see full paths.
        name = extendName(name);
        ClassLoader loader = getClassLoader();
        // A null loader sends the lookup to the system resource path.
        if (loader == null)
            return ClassLoader.getSystemResourceAsStream(name);
        else
            return loader.getResourceAsStream(name);
    }

    public URL getResource(String name) {
        name = extendName(name);
        ClassLoader loader = getClassLoader();
        if (loader == null)
            return ClassLoader.getSystemResource(name);
        else
            return loader.getResource(name);
    }
}
