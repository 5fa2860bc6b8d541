package java.lang;

import ceej.lang.VMSupport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * <code>System</code> provides standard input and output streams, as
 * well as utility methods, for the use of Java programmers. It also
 * contains the <code>arraycopy</code> method, which can be used to
 * copy data from one array to another.
 *
 * <p>You cannot create an instance of <code>System</code>, but it provides
 * several useful shortcuts.  You will mostly use <code>System.out</code> for
 * writing output (often with <code>println</code>) and
 * <code>System.currentTimeMillis</code> for profiling tests.
 *
 * <p><code>System</code> also maintains system properties and provides a
 * way to quickly load another library.
 *
 * @see InputStream
 * @see PrintStream
 */
public final class System {
    // These start out null; the real streams are installed through the
    // native setters called by initializeSystem.
    /** Standard output stream. */
    public static final PrintStream out = (PrintStream)nullObject();
    /** Standard error output stream. */
    public static final PrintStream err = (PrintStream)nullObject();
    /** Standard input stream. */
    public static final InputStream in = (InputStream)nullObject();
    /**
     * Replaced as a whole by setProperties. getProperties hands out this same object, so changes
     * made by callers are seen by every later lookup.
     */
    private static Properties properties = new Properties();
    private static SecurityManager security;
    /**
     * Set only inside getSecurityManager, after bootstrap, so initialization is attempted at most
     * once.
     */
    private static boolean securityManagerInited;
    /**
     * Read once during bootstrapComplete. Before that, gc() always goes through Runtime.
     */
    private static boolean sForceGC;

    // Do not set this private variable directly, call
    // bootstrapComplete() instead which does integrity checks.
    private static boolean bootstrapComplete = false;

    /**
     * The public stream fields are final, so they are only replaced through the native setters.
     */
    public static void setIn(InputStream in) {
        setInNative(in);
    }

    public static void setOut(PrintStream out) {
        setOutNative(out);
    }

    public static void setErr(PrintStream err) {
        setErrNative(err);
    }

    private static native void setInNative(InputStream in);

    private static native void setOutNative(PrintStream out);

    private static native void setErrNative(PrintStream err);

    /**
     * Sets the security manager for the current system.
     *
     * <p>A security manager cannot be replaced once it was installed.
     *
     * @param sm The security manager to set
     * @throws SecurityException Subclass of RuntimeException, thrown if the
     *         security manager has been already been installed
     */
    public static void setSecurityManager(SecurityManager sm)
    {
	// Only a non-null manager blocks replacement; setting null while none is installed leaves the
	// call repeatable.
	if (security != null)
	    throw new SecurityException("SecurityManager already installed.");
	security = sm;
    }

    /**
     * Gets the security manager for the current system.
     *
     * @return The security manager.
     * @see #setSecurityManager(java.lang.SecurityManager)
     */
    public static SecurityManager getSecurityManager()
    {
      // We won't initialize the SecurityManager
      // until the VM has completed bootstrapping.
      if (!bootstrapComplete)
        return null;
      // The flag is set before SecurityManager.init() runs. A re-entrant call from the same thread
      // therefore returns the current field instead of initializing again. If init() throws, the
      // flag stays set and initialization is not retried.
      if (!securityManagerInited) {
        synchronized (System.class) {
          if (!securityManagerInited) {
            securityManagerInited = true;
            security = SecurityManager.init();
          }
        }
      }
      synchronized (System.class) {
        return security;
      }
    }

    /** Return the current time in milliseconds since the epoch. */
    public static native long currentTimeMillis();

    /**
     * Copy one array onto another from <code>src[srcOffset]</code> to
     * <code>dst[dstOffset]</code> for <code>count</code> entries.
     *
     * @param src the source array to copy from
     * @param srcOffset the offset in <code>src</code> to copy from
     * @param dst the destination array to copy to
     * @param dstOffset the offset in <code>dst</code> to copy to
     * @param count the number of elements to copy
     */
    public static native void arraycopy(Object src, int srcOffset, Object dst,
					int dstOffset, int count);

    /**
     * Get the identity hash code for an object, independent of any
     * overridden hashCode method.
     *
     * @param o the object to hash
     * @return the identity hash code for <code>o</code>
     */
    public static native int identityHashCode(Object o);

    /**
     * Terminate the Java application with the specified status. Normally,
     * 0 is used to indicate normal termination.<br>
     * This will invoke the <code>exit</code> method of the current Runtime
     * object.
     *
     * @param status the return status of the VM to the system
     * @see Runtime#exit(int)
     */
    public static void exit(int status) {
	Runtime.getRuntime().exit(status);
    }

    /**
     * Calls the garbage collector. If the
     * <code>java.lang.system.gc.force</code> property was set at bootstrap,
     * the VM collects directly; otherwise the call goes to the Runtime.
     *
     * @see Runtime#gc()
     */
    public static void gc() {
	if (sForceGC) {
          VMSupport.gc();
        } else {
	  Runtime.getRuntime().gc();
        }
    }

    /**
     * <code>getProperties()</code> gets this System's current
     * properties.
     *
     * @return the set of system properties
     * @see #getProperty(String)
     * @see #getProperty(String, String)
     * @see #setProperties(Properties)
     */
    public static Properties getProperties() {
	// Returns the live table, not a copy made here.
	if (security != null)
	    security.checkPropertiesAccess();
	return properties;
    }

    /**
     * <code>setProperties(Properties props)</code> Sets the  current system properties
     * to the given properties argument. If the argument is null, the
     * default properties are reloaded.
     *
     * @param props the new system properties
     * @see #getProperty(String)
     * @see #getProperty(String, String)
     * @see #getProperties()
     */
    public static void setProperties(Properties props) {
	if (security != null)
	    security.checkPropertiesAccess();
	// The fresh table must be in the field before initAllProperties, which fills whatever
	// properties refers to.
	if (null==props) {
	  properties = new Properties();
	  initAllProperties();
        }  else {
	  properties = props;
        }
        // Runs after either branch, once the new table is in place.
        VMSupport.flushCachedSystemProperties();
    }

    /**
     * Gets a specific property.
     *
     * @param key the key to lookup
     * @return the String value of the property, or null if there is no
     * such key
     * @exception NullPointerException Thrown if <code>key</code> is null
     */
    public static String getProperty(String key) {
	return getProperty(key, null);
    }

    /**
     * Gets a specific property, with default.
     *
     * @param key the key to lookup
     * @param defaultValue the value to use if the property is not found
     * @return the String value of the property, or default if there is no
     * such key
     *
     * @exception NullPointerException Thrown if <code>key</code> is null
     */
    public static String getProperty(String key, String defaultValue) {
	// With a manager installed, the access check runs before the null check, so a null key reaches
	// checkPropertyAccess first.
	if (security != null)
	    security.checkPropertyAccess(key);
	if (key == null)
	    throw new NullPointerException();
	return properties.getProperty(key, defaultValue);
    }

    private static native String getenvNative(String name);

    /**
     * Gets the value of an environment variable.
     *
     * @param name the name of the variable
     * @return the variable's value
     */
    public static String getenv(String name) {
        return getenvNative(name);
    }

    /**
     * Makes a best-effort attempt to run finalizers. See
     * <code>Runtime</code> for more on finalization.
     *
     * @see Runtime#runFinalization()
     */
    public static void runFinalization() {
	Runtime.getRuntime().runFinalization();
    }

    /**
     * Tell the VM whether to runFinalization on exit. This is just a shortcut
     * for <code>Runtime.runFinalizersOnExit(boolean)</code>.
     *
     * @param finalizeOnExit true to run finalization on exit
     * @see Runtime#runFinalizersOnExit(boolean)
     */
    public static void runFinalizersOnExit(boolean finalizeOnExit) {
	Runtime.getRuntime();
	Runtime.runFinalizersOnExit(finalizeOnExit);
    }

    /**
     * Load a code file using its explicit system-dependent filename. This is
     * just a shortcut for <code>Runtime.getRuntime().load(String)</code>.
     *
     * @param filename the code file to load
     * @see Runtime#load(String)
     */
    public static void load(String filename) {
	Runtime.getRuntime().load(filename);
    }

    /**
     * Load a library using its mapped name (the name of the lib minus the
     * prefix and extension). This is just a shortcut for
     * <code>Runtime.getRuntime().loadLibrary(String)</code>.
     *
     * @param libname the name of the library to load
     * @see Runtime#loadLibrary(String)
     */
    public static void loadLibrary(String libname) {
	Runtime.getRuntime().loadLibrary(libname);
    }

    /**
     * Fills the properties from the VM, then overlays them with
     * <code>Libraries/ceej.properties</code> under <code>java.home</code>
     * if that file is readable.
     */
    static void initAllProperties() {
      // Order matters: VM values first, then java.version, then the file. Entries from the file
      // override both. With java.home "/opt/vm" and "/" as separator, the file read is
      // /opt/vm/Libraries/ceej.properties. If java.home is unset, "." is used.
      initializeProperties(properties);
      properties.put("java.version", "1.1.8");

      String root = VMSupport.getSystemProperty("java.home", ".");
      if (!root.endsWith(File.separator))
        root = root + File.separator;
      String propertyPath = root + "Libraries" + File.separator + "ceej.properties";
      File propertyURL = new File(propertyPath);
      // A missing or unreadable file is skipped silently. A read error keeps whatever entries were
      // loaded before it.
      if (propertyURL.exists() && propertyURL.canRead()) {
        FileInputStream propertyStream = null;
        try {
          propertyStream = new FileInputStream(propertyURL);
          properties.load(propertyStream);
        } catch (FileNotFoundException fnf) {
        } catch (IOException ioe) {
        } finally {
          if (propertyStream != null) {
            try {
              propertyStream.close();
            } catch (IOException ioe) {
            }
          }
        }
      }

    }

    /**
     * This is called very early within the initialization of the VM to
     * set up the properties and the standard streams.
     */
    static void initializeSystem() {
      // Properties are loaded before any standard stream exists. Until setOut and setErr run, out
      // and err are still null.
      initAllProperties();
      setIn(new FileInputStream(FileDescriptor.in));
      // Both output streams are created with autoflush enabled.
      setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true));
      setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true));
    }

    /**
     * Sets a flag in the VM to indicate to lower-level features that the
     * VM initialization is basically over.  This method must only be
     * called once.
     *
     * @exception Throwable any exception thrown while finishing the
     * bootstrap is printed and then rethrown.
     */
    private static void bootstrapComplete() throws Throwable {
      try {
        if (bootstrapComplete) {
          throw new IllegalStateException("bootstrapComplete() called twice");
        }
        // The flag is set before the remaining steps. A failure later on still blocks a second
        // call, and getSecurityManager already sees bootstrapping as finished.
        bootstrapComplete = true;

        VMSupport.getSystemThreadGroup();
        VMSupport.synchronizeTime();

        // If we're bootstrapping with FTP support, start up the server.
        if (VMSupport.getSystemPropertyBool("ceej.ftpd")) {
          try {
            // The server class is looked up by name, so bootstrap does not depend on it being
            // present.
            Class ftpdClass = Class.forName("ceej.util.ftpd.Ftpd");
            ftpdClass.getMethod("startup", null).invoke(null, null);
          } catch (Exception e) {
            // The FTP server is optional; failures are ignored.
          }
        }

        sForceGC = VMSupport.getSystemPropertyBool("java.lang.system.gc.force");

        properties.getProperty("secure.class.path");

        // Get the SecurityManager initialized.
        System.getSecurityManager();

      } catch (Throwable t) {
        // Printed here as well, since the caller may have nowhere to report it.
        t.printStackTrace();
        throw t;
      }
    }

    private static native void initializeProperties(Hashtable p);

    // Returns null in a way the compiler cannot treat as a constant.
    private static Object nullObject() throws NullPointerException {
      if (currentTimeMillis() != 0)
        return null;
      // Reached only if the clock reads exactly 0, which makes class initialization fail with
      // NullPointerException.
      throw new NullPointerException();
    }

    // This will never be constructed.
    private System() {
    }
} // class System
