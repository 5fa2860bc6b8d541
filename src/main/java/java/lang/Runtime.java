package java.lang;

import ceej.lang.VMSupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
 * The <code>Runtime</code> class allows Java to interact with its
 * environment.
 */
public class Runtime {

	/**
	 * The single instance; the private constructor allows no other.
	 */
	private static Runtime runtime = new Runtime();

	/** The private constructor is empty. */
	private Runtime() {
	}

	/**
	 * Stops the running process with the input status.
	 * 
	 * @param status the input error status
	 */
	public void exit(int status) {
		// The permission check comes first. If it throws, no shutdown hooks start and the process
		// keeps running.
		if (System.getSecurityManager() != null) {
			System.getSecurityManager().checkExit(status);
		}

		// Hooks are started before the native exit is requested with halt set to false.
		startShutdownHooks();
		exitNative(status, false);
	}

	native void exitNative(int status, boolean halt);

	/**
	 * Returns the number of bytes of free memory.
	 */
	public native long freeMemory();

	/**
	 * Instructs the Garbage Collector to begin.
	 */
	public native void gc();

	public static Runtime getRuntime() {
		return runtime;
	}

	/**
	 * Returns the total number of bytes of memory.
	 */
	public native long totalMemory();

	/**
	 * Instructs the Virtual Machine to call the <code>finalize</code> methods
	 * of unlinked objects.
	 * 
	 * @param value a value that represents whether or not to call the
	 *                <code>finalize</code> methods.
	 */
	public static void runFinalizersOnExit(boolean value) {
		// Permission to change this flag is checked as if exiting with status 0.
		if (System.getSecurityManager() != null) {
			System.getSecurityManager().checkExit(0);
		}
		runFinalizersOnExitNative(value);
	}

	private native static void runFinalizersOnExitNative(boolean value);

	/**
	 * Executes a program at the system level within the current installation.
	 * 
	 * @param command the command to be executed by the other program
	 * 
	 * @exception IOException
	 */
	public Process exec(String command) throws IOException {
		return exec(command, null);
	}

	/**
	 * Executes a program at the system level within the current installation.
	 * The communication is made with the environment through a
	 * <code>String[]</code>.
	 * <p>
	 * The command line is tokenized and passed <b>verbatim</b> to the
	 * environment.
	 * 
	 * @param command the command to be executed by the other program
	 * @param env the String[] of environmental variables for the given
	 *                program; may be <code>null</code>.
	 * 
	 * @exception IOException
	 */
	public Process exec(String command, String[] env) throws IOException {
		// Splits on StringTokenizer's default whitespace, with no quoting: 'ls "a b"' becomes
		// three arguments, ls, "a and b". A blank command yields an empty array, which the array
		// overload rejects with IOException.
		StringTokenizer st = new StringTokenizer(command);
        int j=0;
        String[] addcargs = new String[st.countTokens()];
        while ( st.hasMoreTokens()) {
            addcargs[j]= st.nextToken();
            j++;
        }

		return exec(addcargs, env);
	}

	/**
	 * Executes a program at the system level within the current installation.
	 * 
	 * @param cmdarray the command and its arguments; cannot be
	 *                <code>null</code>.
	 * 
	 * @exception IOException
	 */
	public Process exec(String[] cmdarray) throws IOException {
		return exec(cmdarray, null);
	}

	/**
	 * Executes a program at the system level within the current installation.
	 * The communication is made with the environment through two
	 * <code>String[]</code> arrays.
	 * 
	 * @param cmdarray the command to be executed by the other program
	 * @param envp the String[] of environmental variables for the given
	 *                program; may be <code>null</code>.
	 * 
	 * @exception IOException
	 */
	public Process exec(String[] cmdarray, String[] envp) throws IOException {
		// Only the first element is checked for null. Validation runs before the security check,
		// so a missing executable is reported as IOException, not SecurityException.
		if ((cmdarray == null) || (cmdarray.length == 0)
				|| (cmdarray[0] == null)) {
			throw new IOException("No executable specified");
		}
		if (System.getSecurityManager() != null) {
			System.getSecurityManager().checkExec(cmdarray[0]);
		}

		return execNative(cmdarray, envp);
	}

	private native Process execNative(String[] cmdarray, String[] envp) throws IOException;

	/**
	 * Instructs the garbage collector to spend some time finalizing collected
	 * objects.
	 */
	public native void runFinalization();

	/**
	 * Traces instructions if instructed <code>true</code>.
	 * 
	 * @param value a boolean that represents whether or not to trace
	 *                instructions.
	 */
	public native void traceInstructions(boolean value);

	/**
	 * Traces method calls if instructed <code>true</code>.
	 * 
	 * @param value a boolean that represents whether or not to trace method
	 *                calls.
	 */
	public native void traceMethodCalls(boolean value);

	/**
	 * Loads the library with the given file name.
	 * 
	 * @param lib The name of the library to load.
	 * 
	 * @exception UnsatisfiedLinkError If the library could not be loaded.
	 * @exception SecurityException If the caller's security manager denies
	 *                    lib.
	 */
	public synchronized void load(String lib) {
		// Both load methods are synchronized on the single Runtime, so getLastLibraryError reads
		// the error left by this call's own attempt.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkLink(lib);
		}

		// A null name with lib as the path loads lib as a file name, with no path search.
		if (loadSystemLibrary(null, lib)) {
			return;
		}

		// The native error text, when present, is appended in brackets.
		String msg = getLastLibraryError();
		throw new UnsatisfiedLinkError("Failed to load library : " + lib
				+ (msg == null ? "" : " [" + msg + "]"));
	}

	/**
	 * Loads the named library. The library is first looked up by name
	 * alone, then in each directory of the java.library.path property,
	 * and finally the name is tried as a file name.
	 * 
	 * @param lib The name of the library to load.
	 * 
	 * @exception UnsatisfiedLinkError if the library was not found.
	 * @exception SecurityException If the caller's security manager denies
	 *                    lib.
	 * @see java.lang.Runtime#load 
	 */
	public synchronized void loadLibrary(String lib) {
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
			sm.checkLink(lib);
		}

		String path = VMSupport.getSystemProperty("java.library.path");

		if (null != path) {
			setLibraryPath(path);
		}

		if (loadSystemLibrary(lib, null))
			return;

		// Keeps the error from the bare-name attempt. The loop only fills msg while it is null, so
		// the first error seen is the one reported.
		String msg = getLastLibraryError();

		char seperator = File.pathSeparatorChar;

		// Tries each entry split by File.pathSeparatorChar in order. Example with ':' as
		// separator: "/a:/b" tries lib in "/a/" and then in "/b/".
		while (path != null) {
			String working_path = path;
			int separator_index = path.indexOf(seperator);
			if (separator_index == -1) {
				path = null;
			} else {
				working_path = path.substring(0, separator_index);
				path = path.substring(separator_index + 1);
			}
			// Every directory gets a trailing separator, so an empty entry becomes the bare
			// separator.
			if (!working_path.endsWith(java.io.File.separator)) {
				working_path += java.io.File.separator;
			}

			if (loadSystemLibrary(lib, working_path))
				return;
			if (msg == null)
				msg = getLastLibraryError();
		}

		// Last attempt: lib taken as a file name, as in load.
		if (loadSystemLibrary(null, lib))
			return;

		throw new UnsatisfiedLinkError("Failed to load library : " + lib
				+ (msg == null ? "" : " [" + msg + "]"));
	}

	private static native boolean loadSystemLibrary(String name, String path);

	private static native void setLibraryPath(String library_path);

	private static native String getLastLibraryError();

	/**
	 * Returns the localized InputStream for an input standard InputStream. 
	 * Currently, the operation returns the parameter.
	 * 
	 * @param stdin the parameter to wrap within a local scheme
	 */
	public InputStream getLocalizedInputStream(InputStream stdin) {
		// The argument itself is returned, not wrapped.
		return stdin;
	}

	/**
	 * Returns the localized OutputStream for an input OutputStream. Currently,
	 * the operation returns the parameter.
	 * 
	 * @param stdin the parameter to wrap within a local scheme
	 */
	public OutputStream getLocalizedOutputStream(OutputStream stdin) {
		return stdin;
	}

	private static void startShutdownHooks() {
	}
}
