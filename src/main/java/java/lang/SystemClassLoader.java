/*
 * Loads classes by going straight to the VM's native lookup, with no delegation to a parent
 * loader; loadClass goes through findClass and resolves only when asked.
 */
package java.lang;

import java.net.URL;

/**
 * SystemClassLoader - loads classes through the VM's native class lookup.
 */
class SystemClassLoader extends ClassLoader {

    protected synchronized Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException {
	Class c = findClass(name);
	if (resolve)
	    resolveClass(c);
	return c;
    }

    protected Class findClass(String name) throws ClassNotFoundException {
	return Class.forNameNative(name, false, null);
    }
    
    protected URL findResource(String name) {
        // Resources come from the system resource lookup, not from this loader's own path.
        return getSystemResource(name);
    }

}
