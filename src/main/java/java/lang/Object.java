package java.lang;

import ceej.lang.IFinalizer;

public class Object {

	/**
	 * Returns the unique instance of the <code>Class</code> class typifying
	 * the current Object.
	 */
	public final native Class getClass();

	/**
	 * Returns <code>true</code> if the parameter is the same as the current
	 * Object.
	 * 
	 * @param obj the parameter to compare
	 */
	public boolean equals(Object obj) {
		// Identity only. A subclass that overrides equals has to keep hashCode consistent with it.
		return (this == obj);
	}

	/**
	 * Returns a unique hash code integer value for each different object.
	 */
	public native int hashCode();

	/**
	 * Reactivates a <code>wait</code> statement.
	 */
	public final native void notify();

	/**
	 * Reactivates all of the <code>wait</code> statements.
	 */
	public final native void notifyAll();

	/**
	 * Instructs the current thread to wait until another thread notifies it
	 * through a call to <code>notify</code> or <code>notifyAll</code>, or
	 * until a certain amount of time has passed.
	 */
	public final native void wait(long millis) throws InterruptedException;

	/**
	 * Instructs the current thread to wait until another thread notifies it
	 * through a call to <code>notify</code> or <code>notifyAll</code>.
	 */
	public final void wait() throws InterruptedException {
		// A timeout of 0 waits with no time limit.
		this.wait(0);
	}

	/**
	 * Instructs the current thread to wait until another thread notifies it
	 * through a call to <code>notify</code> or <code>notifyAll</code>, or
	 * until a certain amount of time has passed.
	 * 
	 * @exception IllegalArgumentException when either the number of
	 *                milliseconds or nanoseconds is less than 0, or the amount
	 *                of nanoseconds is greater than 999,999.
	 */
	public final void wait(long millis, int nanos) throws InterruptedException {

		if (millis < 0)
			throw new IllegalArgumentException("millisecond timeout is bad");
		if (nanos < 0 || nanos > 999999)
			throw new IllegalArgumentException("nanosecond timeout is bad");

		// Rounds nanos to the nearest millisecond. Any nonzero nanos with millis 0 become 1 ms, so
		// the call never turns into an unbounded wait(0). Examples: (5, 600000) waits 6 ms, (5,
		// 100) waits 5 ms, (0, 1) waits 1 ms.
		if (nanos >= 500000 || (nanos != 0 && millis == 0))
			millis++;

		this.wait(millis);
	}

	/**
	 * Returns a representation of the current Object as a String object.
	 */
	public String toString() {
        // Class name, then @, then the hash code as a hex string.
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append("@");
        // toHexString renders the hash as unsigned, so a negative hash prints as eight hex digits.
        sb.append(Integer.toHexString(hashCode()));
        return sb.toString();
	}

	/**
	 * Returns an Object that is a carbon copy of the current instance. 
	 * 
	 * @exception CloneNotSupportedException
	 */
	protected native Object clone() throws CloneNotSupportedException;

	/**
	 * A method of this class that the JVM will implicitly call when an
	 * instance is no longer accessible from any reference. 
	 * In case the method is overriden by the descendent class, 
	 * it must be invoked by a hand-coded <code>super.finalize()</code>.
	 * 
	 * @exception Throwable
	 */
	protected void finalize() throws Throwable {
	}

	/**
	 * Hands the object to its class loader when that loader implements IFinalizer; otherwise calls
	 * finalize directly. A null loader is not an IFinalizer, so such objects are finalized
	 * directly.
	 */
	private static void callFinalize(Object o) {
        // Catching Throwable keeps any failure, including a null argument or an exception from
        // finalize, inside this method.
        try {
            ClassLoader cl = o.getClass().getClassLoader();
            if (cl instanceof IFinalizer) {
                IFinalizer finalizer = (IFinalizer)cl;
                finalizer.notifyFinalize(o);
            } else {
                o.finalize();
            }
        } catch (Throwable t) {
            // All throwables are ignored during the finalization process.
        }
	}
}
