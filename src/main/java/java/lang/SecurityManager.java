package java.lang;

import ceej.lang.VMSupport;

import java.io.FileDescriptor;
import java.net.InetAddress;

/** Class SecurityManager implements the security policy of Java applications
 * running in a virtual machine. The default implementation denies every
 * check.
 */
public abstract class SecurityManager {

  /** Whether a permission check is in progress. */
  protected boolean inCheck;

  /**
   * Set by the first init call. Later calls return null without reading the property again.
   */
  private static boolean inited;			   

  static Class smClass;

  /**
   * Construction fails while a system security manager is installed, so no second manager can be
   * built alongside it.
   */
  protected SecurityManager() {
	if (System.getSecurityManager() != null) {
		throw new SecurityException("another security manager already active");
	}
  }
  
  /** Initializes the system SecurityManager, if the property java.security.manager is set. */
  static SecurityManager init() {
    // only initialize the SecurityManager once
    if (smClass == null) {
      // The Class object of SecurityManager serves as the lock for init.
      smClass = classForName("java.lang.SecurityManager");
    }
    synchronized(smClass) {
      if (inited) return null;
      // Set before the property is read, so init runs only once even if the manager cannot be
      // created; a failure is never retried.
      inited = true;
    
      String smClassName = VMSupport.getSystemProperty("java.security.manager");
      
      // Property absent: no manager is created.
      if (smClassName == null) {
    		return null;
      }
      // if the property is set but empty => the class is DefaultSecurityManager
      SecurityManager result;
      try {
		// An empty value selects DefaultSecurityManager. Any other value names a class built
		// through newInstance, so it needs an accessible no-argument constructor.
		if (smClassName.length() == 0) {
	  		result = new DefaultSecurityManager();
		} else {
	  		Class securityManagerClass;
	  		securityManagerClass = Class.forName(smClassName);
	  		result = (SecurityManager)securityManagerClass.newInstance();
		}
		return result;
      }
      catch (Exception e) {
		// Any failure, including the constructor's SecurityException when a manager is already
		// installed, is printed and init returns null.
		e.printStackTrace();
      }
      return null;
    }
   }
  
  /**
   * Returns whether a permission check is in progress.
   */
  public boolean getInCheck() {
    return inCheck;
  }

  /**
   * @return true if a given class is found on the class context stack.
   */
  protected boolean inClass(String className) {
    // A negative depth means the class is not on the stack.
    return classDepth(className) >= 0;
  }

  /**
   * @return true if the current call stack contains a class that was
   * loaded by a class loader.
   */
  protected boolean inClassLoader() {
    return currentClassLoader() != null;
  }

  /**
   * The default implementation is to return null.
   * 
   * @return a SecurityManager-dependent context
   */
  public Object getSecurityContext() {
    return null;
  }

  /**
   * @see java.lang.ClassLoader
   * @exception SecurityException If the SecurityManager
   * doesn't allow creation of a new ClassLoader.
   */
  public void checkCreateClassLoader() {
    // Every check here denies by throwing unless a subclass overrides it. The message names the
    // denied target where there is one.
    throw new SecurityException("");
  }

  /** default implementation throws an exception. <p>
   * Allow the SecurityManager to decide whether the thread
   * can be modified.
   */
  public void checkAccess(Thread t) {
    // A null thread gets a fixed message instead of failing on getName.
    throw new SecurityException(t != null ? t.getName() : "null thread");
  }

  /** default implementation throws an exception. <p>
   * Allow the SecurityManager to decide whether the threads of
   * a group can be modified.
   */
  public void checkAccess(ThreadGroup g) {
    throw new SecurityException(g != null ? g.getName() : "null threadgroup");
  }

  /** default implementation throws an exception. <p>
   * Called before halting the vm instance.
   */
  public void checkExit(int status) {
    throw new SecurityException("exitCode:" + status);
  }

  /** default implementation throws an exception. <p>
   * Call before Runtime.exec is called.
   */
  public void checkExec(String cmd) {
    throw new SecurityException(cmd);
  }

  /** default implementation throws an exception. <p>
   * Called before Runtime.load and Runtime.loadLibrary. 
   */
  public void checkLink(String name) {
    throw new SecurityException(name);
  }

  /** default implementation throws an exception. <p>
   * Used to determine if the file given by the given handle
   * can be read.
   */
  public void checkRead(FileDescriptor fd) {
    throw new SecurityException();
  }

  /** default implementation throws an exception. <p>
   * Used to determine if the file with the given name can correctly be read.
   */
  public void checkRead(String file) {
    throw new SecurityException(file);
  }

  /** Default implementation throws an exception. <p>
   * Used to determine if the file with the given name can correctly be read 
   * with the given context.
   */
  public void checkRead(String file, Object context) {
    throw new SecurityException(file);
  }

  /** default implementation throws an exception. <p>
   * Used to determine if the file given by the given handle
   * can be written.
   */
  public void checkWrite(FileDescriptor fd) {
    throw new SecurityException();
  }

  /** default implementation throws an exception. <p>
   * Allows to decide whether a given file can be modified.
   */
  public void checkWrite(String file) {
    throw new SecurityException(file);
  }

  /** default implementation throws an exception. <p>
   * Allows to decide whether a given file can be deleted.
   */
  public void checkDelete(String file) {
    throw new SecurityException(file);
  }

  /** default implementation throws an exception. <p>
   * Used to determine if a socket connection to a given host:port can be done.
   */
  public void checkConnect(String host, int port) {
    throw new SecurityException(host + ":" + port);
  }

  /** default implementation throws an exception. <p>
   * Used to determine if a socket connection to a given host:port with a
   * given certain security context can be done.
   */
  public void checkConnect(String host, int port, Object context) {
    // context is concatenated as text, so a null context reads "null".
    throw new SecurityException(host + ":" + port + " context :" + context);
  }

  /** default implementation throws an exception. <p>
   * Allows to bind on a given port.
   */
  public void checkListen(int port) {
    // Only a port is given, so the message reports it as localhost.
    throw new SecurityException("localhost:" + port);
  }

  /** default implementation throws an exception. <p>
   * Must be called before accepting a socket connection from a given host:port. 
   */
  public void checkAccept(String host, int port) {
    throw new SecurityException(host + ":" + port);
  }

  /** default implementation throws an exception. <p>
   * Allow the SecurityManager to prevent multicast.
   */
  public void checkMulticast(InetAddress add) {
    throw new SecurityException(add != null ? add.toString() : "null");
  }

  /** default implementation throws an exception. <p>
   * Allow the SecurityManager to prevent multicast
   * with the given ttl.
   */
  public void checkMulticast(InetAddress add, byte ttl) {
    throw new SecurityException(add != null ? add.toString() : "null");
  }

  /** default implementation throws an exception. <p>
   * Checks if access to the System properties is authorized.
   */
  public void checkPropertiesAccess() {
    throw new SecurityException("");
  }

  /** default implementation throws an exception. <p>
   * Checks if access to a particular property is authorized.
   */
  public void checkPropertyAccess(String key) {
    throw new SecurityException(key);
  }

  /** default implementation returns false. */
  public boolean checkTopLevelWindow(Object window) {
    // Unlike the other checks, this one answers false instead of throwing.
    return false;
  }

  /** default implementation throws an exception. */
  public void checkPrintJobAccess() {
    throw new SecurityException();
  }

  /** default implementation throws an exception. */
  public void checkSystemClipboardAccess() {
    throw new SecurityException("");
  }

  /** default implementation throws an exception. */
  public void checkAwtEventQueueAccess() {
    throw new SecurityException("");
  }

  /** default implementation throws an exception. */
  public void checkPackageAccess(String pkg) {
    throw new SecurityException("");
  }

  /** default implementation throws an exception. */
  public void checkPackageDefinition(String pkg) {
    throw new SecurityException("");
  }

  /**
   * @see java.net.ServerSocket
   * @exception SecurityException If the SecurityManager
   * doesn't allow the socket factory to be set.
   */
  public void checkSetFactory() {
    throw new SecurityException("");
  }

  /** @exception SecurityException */
  public void checkMemberAccess(Class clazz, int which) {
    throw new SecurityException(clazz != null ? clazz.getName() : "null");
  }

  /** @exception SecurityException */
  public void checkSecurityAccess(String target) {
    throw new SecurityException(target);
  }

  /** When a new thread is spawned, tries to put it into the same ThreadGroup as
   * the current thread. By default, calls Thread.currentThread().getThreadGroup() */ 
  public ThreadGroup getThreadGroup() {
	// By default a new thread joins the calling thread's group.
	return Thread.currentThread().getThreadGroup();
  }

  /** Returns the top most class if any */
  static native Class getClassLoadedClass();

  
  /** Returns the top most classloader if any */
  static ClassLoader getCurrentClassLoader() {
    Class klass = getClassLoadedClass();
    // Null when no class is found; getClassLoader may also return null.
    return klass != null ? klass.getClassLoader() : null;
  }

  /** Retrieves an array of classes for the classes currently executing 
   * on the execution stack.
   */
  protected native Class[] getClassContext();
    
  /** Determines the current depth of the class loader stack. */ 
  protected native int classLoaderDepth();

  /** Returns the current class loader, or null if there is none. */
  protected ClassLoader currentClassLoader() {
    return getCurrentClassLoader();
  }

  /** Returns the current loaded class, or null if there is none. */
  protected Class currentLoadedClass() {
    return getClassLoadedClass();
  }
    
  /** Determines the depth of a particular class. */
  protected native int classDepth(String className);

  static Class classForName(String className) {
	try {
   		return Class.forName(className);
	} catch (ClassNotFoundException e) {
    	// The checked ClassNotFoundException becomes NoClassDefFoundError, an Error, so callers
    	// such as init need no catch.
    	throw new NoClassDefFoundError(e.getMessage());
	}
  }
}
