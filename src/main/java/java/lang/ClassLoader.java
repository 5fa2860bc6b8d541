/*
 * Base for class loaders. It keeps a per-loader cache of defined classes by name, registers each
 * new loader with the runtime, and records classes produced by defineClass. The first loader
 * constructed becomes the system loader; every later one is registered through addClassLoader.
 * findSystemClass sends names to that system loader, or to the boot class path if none exists.
 * Subclasses supply loadClass(String, boolean). Defining a class runs native definition, then
 * caching, then native finishing.
 */
package java.lang;

import ceej.lang.VMSupport;
import ceej.security.SecurityLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public abstract class ClassLoader {
    /**
     * The static initializer builds the system loader. Its constructor runs while this field is
     * still null, so that instance assigns itself here through the constructor's first branch.
     */
    private   static ClassLoader  systemClassLoader = new SystemClassLoader();

    private   final     static int     CLASSES_INCREMENT = 10;

    final private static boolean  VERBOSE = VMSupport.getSystemPropertyBool("java.lang.classloader.verbose");

    /**
     * Number of filled slots in classesData. Slots beyond it are unused capacity.
     */
    private   int                 classesCount; 
    private   Class[]             classesData; 

    private   Hashtable           loaded;
    private   Hashtable           loadedArray;    
    /**
     * Lazily created key/value table. setSpecific returns the previous value for the key, and
     * getSpecific returns null until something has been stored.
     */
    private Hashtable mSpecific;
    private Object setSpecific(Object key, Object val) {
        if (mSpecific == null) {
            mSpecific = new Hashtable();
        }
        return mSpecific.put(key, val);

    }
    private Object getSpecific(Object key) {
        if (mSpecific == null) {
            return null;
        }
        return mSpecific.get(key);
    }

    protected ClassLoader() {
        super();
        loaded      = new Hashtable();
        loadedArray = new Hashtable();

        SecurityManager s = System.getSecurityManager();

        // Deny creation of "non-core" classloaders
        if (s != null)
            s.checkCreateClassLoader();

        // A null field means no loader exists yet, so this one becomes the system loader and is
        // not registered through addClassLoader.
        if (systemClassLoader == null) {
            // This means, this classloader is the system classloader.
            systemClassLoader = this;
        }
        else {
            addClassLoader();
        }
    }

    /**
     * Registers a non-system loader again through addClassLoader, as the constructor does. The
     * system loader is skipped, as it is at construction.
     */
    void skel_restoreObject() {
        if (this != systemClassLoader ) {
            addClassLoader();
        }
    }

    protected abstract Class loadClass(String className, boolean resolveBoolean)
            throws ClassNotFoundException;

    /**
     * Only a non-null result is cached and finished. finishClass runs after rememberClass, so the
     * class can already be found by name when finishing starts.
     */
    protected final Class defineClass(String name, byte data[], int offset, int len) {
        Class retVal = defineClassNative(name, data, offset, len);
        if (retVal != null) {
            rememberClass(retVal);
            finishClass(retVal);
        }
        return retVal;
    }

    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, false);
    }

    private final Class findArrayClass(String descriptor) {
        return (Class) loadedArray.get(descriptor);
    }

    private final void insertArrayClass(String descriptor, Class arrayClazz) {
        loadedArray.put(descriptor, arrayClazz);
    }

    private native void addClassLoader();

    /**
     * Synchronized, because the name table and the array count must change together. The array
     * grows by CLASSES_INCREMENT before it fills: with 9 of 10 slots used, 9 + 1 >= 10, so it
     * grows to 20 before the tenth class is stored.
     */
    private final synchronized void rememberClass(Class clazz) {
        int index = -1;

        loaded.put(clazz.getName(), clazz);

        if (index == -1) {
            if (classesData == null) {
                classesData = new Class[CLASSES_INCREMENT];
            } else if (classesCount + 1 >= classesData.length) {
                Class newArray[] = new Class[classesData.length + CLASSES_INCREMENT];

                System.arraycopy(classesData, 0, newArray, 0, classesCount);
                classesData = newArray;
            }
            classesData[classesCount++] = clazz;
        } else {
            classesData[index] = clazz;
        }
    }

    /**
     * Normalizes '/' to '.' and returns a cached class if one exists. Otherwise it asks
     * loadClass(name) and rejects a result whose name differs with ClassFormatError, then resolves
     * the class if requested. ClassNotFoundException becomes a null result instead of propagating.
     */
    private final Class handleLoadClass(String name, boolean resolveBoolean) {
        Class retVal;

        name = name.replace('/','.');

        if (VERBOSE) {
            verb("private handleLoadClass(" + name + ", resolve=" + resolveBoolean + ")..");
        }

        retVal = (Class)loaded.get(name);
        if (VERBOSE) {
            verb("class already loaded? " + (retVal != null));
        }

        try {
            if (retVal == null) {
                if (VERBOSE) {
                    verb("not yet loaded calling 'loadClass(" + name + ")");
                }
                retVal = loadClass(name);

                if (retVal == null) {
                    return null;
                }

                if (!retVal.getName().equals(name)) {
                    throw new ClassFormatError(name);
                }
            }
            if (resolveBoolean) {
                if (VERBOSE) {
                    verb("handleLoadClass.resolvClass(" + name + ")");
                }
                resolveClass(retVal);
            }
        } catch(ClassNotFoundException x) {
            retVal = null;
        }
        if (VERBOSE) {
            verb("return from private handleLoadClass(" + name + ", resolve=" + resolveBoolean + "): retVal=" + retVal);
        }
        return retVal;
    }

    protected final Class defineClass(byte[] data, int offset, int len) {
        return defineClass(null, data, offset, len);
    }

    static native Class forNameNative(String className, boolean b, ClassLoader classloader)
            throws ClassNotFoundException;

    /**
     * Uses the system loader when one exists, or falls back to the native boot class path lookup
     * before it does.
     */
    protected final Class findSystemClass(String name) throws ClassNotFoundException {
        if ( null != systemClassLoader) {
            return systemClassLoader.loadClass(name);
        } else {
            return loadFromBootclasspath(name);
        }
    }

    /**
     * Only consults this loader's own cache, which is filled by defineClass, so classes defined by
     * other loaders are not found.
     */
    protected final Class findLoadedClass(String name) {
        return (Class)loaded.get(name);
    }

    public InputStream getResourceAsStream(String name) {
        return null;
    }

    public URL getResource(String name) {
        return null;
    }

    private native Class defineClassNative(String name, byte data[], int offset, int len);

    static native Class loadFromBootclasspath(String className);

    protected final native void resolveClass(Class clazz);

    private final native void finishClass(Class clazz);

    private static native Class nativeFindSystemClass(String name) throws ClassNotFoundException;

    //
    //
    // ---------------------------------------------------------------------------------
    // Security
    // ---------------------------------------------------------------------------------
    //
    //

    private static void verb(String s) {
        if (VERBOSE) {
            System.out.println("[java.lang.ClassLoader] "+s);
        }
    }

    /**
     * Logs the signers at log level 4, then hands a private copy of the array to the native side,
     * so later changes to the caller's array don't affect the class. A null array passes null.
     */
    protected final void setSigners(Class c, Object[] signers) {
        Object[] newSigners = null;
        if (SecurityLogger.shouldLog(4)) {
            SecurityLogger.getPrintStream().println("Set Signers for class: " + c.getName() + " to {");
        }
        if (signers != null) {
            if (SecurityLogger.shouldLog(4)) {
                for(int i = 0; i < signers.length; i++) {
                    SecurityLogger.getPrintStream().println("" + signers[i]);
                }
            }
            newSigners = new Object[signers.length];
            System.arraycopy(signers, 0, newSigners, 0, signers.length);
        } else {
            if (SecurityLogger.shouldLog(4)) {
                SecurityLogger.getPrintStream().println("null");
            }
        }
        if (SecurityLogger.shouldLog(4)) {
            SecurityLogger.getPrintStream().println("} \\ setSigners");
        }
        nativeSetSigners(c,newSigners);
    }

    final native void nativeSetSigners(Class c, Object[] signers);

    public final static native InputStream getSystemResourceAsStream(String name);

    /**
     * Reads the resource bytes and wraps them in a URL. A missing resource, or any exception while
     * building the URL, yields null.
     */
    public final static URL getSystemResource(String name) {

        byte[] resource = VMSupport.getSystemResourceAsArray(name);

        if (resource == null) {
            return null;
        }
        try {
            return VMSupport.createResURL(name, resource);
        } catch (Exception x) {
        }
        return null;
    }
}
