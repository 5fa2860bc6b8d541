package java.lang;

import ceej.lang.ThreadInterruptListener;

/**
 * Thread represents a single thread of execution in the VM. When a VM
 * starts, there is usually one non-daemon thread (the one that calls main).
 *
 * <p>There are two ways to create a thread: subclass Thread with a custom
 * run() method, or implement the Runnable interface. A started thread will
 * call run() in the Runnable it was created with, or its own run() if no
 * Runnable was supplied. A thread runs until run() returns (either normally
 * or by throwing an exception).
 *
 * <p>There is no defined thread scheduler. Threads may run sequentially or
 * simultaneously, and this behavior may change between VM's. Higher priority
 * threads usually run in favor of lower priority ones, and daemon threads
 * are likely to exit when only daemon threads remain, but these things are
 * not guaranteed.
 *
 * <p>Besides these vague rules, you cannot make assumptions about the thread
 * you are currently in, when you resume execution, nor the order in which
 * threads are started. So many dependencies on scheduling will lead to
 * flaky code, since you are never sure (across VMs, across user loads,
 * across OS versions, etc) what thread will get CPU cycles.
 *
 */
public class Thread implements Runnable
{
    public final static int MIN_PRIORITY = 1;
    public final static int NORM_PRIORITY = 5;
    public final static int MAX_PRIORITY = 10;

    /**
     * Read and incremented only inside the static synchronized getSerialNumber.
     */
    private static int threadCount;

    Runnable target;

    String name;

    ThreadGroup group;

    boolean daemon;
    boolean dead;
    boolean stopping;
    boolean ismain, issystem;
    int priority;

    // Handle of the native thread.
    int nativeThread;

    private Object sleeper = new Object();

    // Per-thread storage for ThreadLocal and inheritable ThreadLocal values.
    ThreadLocalHashTable tlsHashtable;
    /**
     * Filled only at construction, from the creating thread's inheritable table.
     */
    ThreadLocalHashTable tlsInheritHashtable;

    private long stackSize;
    private ThreadInterruptListener interruptListener;

    // Fields that are not saved when the thread is skeletonized.
    private static final String[] skel_transientFields = {"nativeThread"};

    /**
     * Post-increment, so the first generated name is "Thread-0". A number is used up even if the
     * constructor later throws.
     */
    private static synchronized int getSerialNumber() {
	return threadCount++;
    }

    /**
     * Allocate a new Thread object, with the current ThreadGroup and a
     * newly generated name.
     *
     * @see ThreadLocal
     */
    public Thread() {
	this(null, null, "Thread-" + getSerialNumber());
    }

    /**
     * Allocate a new Thread object, with the given Runnable object and
     * a newly generated name. The new Thread will belong to the same
     * ThreadGroup as the Thread calling this constructor.
     *
     * @param target the Runnable object
     * @see Runnable
     * @see ThreadLocal
     */
    public Thread(Runnable target) {
	this(null, target, "Thread-" + getSerialNumber());
    }

    /**
     * Allocate a new Thread object, with the given Runnable object and
     * a newly generated name.
     *
     * @param target the Runnable object to call run() on in the new thread
     * @param group ThreadGroup for this new Thread
     * @see Runnable
     * @see ThreadLocal
     */
    public Thread(ThreadGroup group, Runnable target) {
	this(group, target, "Thread-" + getSerialNumber());
    }

    /**
     * Allocate a new Thread object, as if by <code>Thread(null, null, name)
     * </code>.
     *
     * @param name the name for this Thread
     * @see ThreadLocal
     */
    public Thread(String name) {
	// The name is checked before delegating, so a null name fails with NullPointerException.
	this(null, null, checkNull(name));
    }

    /**
     * Allocate a new Thread object, as if by <code>Thread(group, null,
     * name)</code>.
     *
     * @param group ThreadGroup for this thread
     * @param name the name for this Thread
     * @see ThreadLocal
     */
    public Thread(ThreadGroup group, String name) {
	this(group, null, checkNull(name));
    }

    /**
     * Allocate a new Thread object, as if by <code>Thread(null, target,
     * name)</code>, with the New Thread belonging to the same ThreadGroup
     * as the current Thread.
     *
     * @param target the Runnable object
     * @param name the name for this Thread
     * @see Runnable
     * @see ThreadLocal
     */
    public Thread(Runnable target, String name) {
	this(null, target, checkNull(name));
    }

    /**
     * Allocate a new Thread object. If two Threads have the same name, neither
     * is declared to be a duplicate; however, the names can be differentiated
     * by the <code>getName</code> method.
     *
     * <p>If the Runnable object is null, then the subclass's run() method will
     * be called. If the ThreadGroup is null, the security manager is
     * checked; if there is none, or it returns null, the ThreadGroup is the
     * same as the Thread which is creating the new one.
     *
     * @param group the ThreadGroup for this Thread; null for the default group
     * @param target the Runnable object containing the Thread's main()
     * @param name the name for the Thread
     * @throws NullPointerException if name is null
     * @see Runnable
     * @see ThreadGroup
     * @see SecurityManager
     * @see ThreadLocal
     */
    public Thread(ThreadGroup group, Runnable target, String name) {
        // Arguments are evaluated left to right. The group is resolved and access-checked before a
        // null name is detected.
        init(getDefaultThreadGroup(group), target, checkNull(name), 0);
    }
    
    /**
     * A null group is taken from the security manager if one is installed, otherwise from the
     * current thread. The access check applies to both given and default groups.
     */
    private ThreadGroup getDefaultThreadGroup(ThreadGroup group) {
      if (group == null) {
	if (System.getSecurityManager() != null)
	    group = System.getSecurityManager().getThreadGroup();
	if (group == null)
	    group = currentThread().getThreadGroup();
      }
      if (System.getSecurityManager() != null)
        System.getSecurityManager().checkAccess(group);
      return group;
    }

    // Dereferences s so that a null name fails with NullPointerException.
    private static String checkNull(String s) {
	s.length();
	return s;
    }

    /**
     * Helper function for constructor; not used anywhere else.
     */
    private void init(ThreadGroup g, Runnable target, String name, long stackSize) {
	Thread current = currentThread();

	if (g == null) {
	    SecurityManager sm = System.getSecurityManager();
	    if (sm != null)
		g = sm.getThreadGroup();

	    if (g == null)
		g = current.getThreadGroup();
	}
	// Fails with NullPointerException if no group could be found.
	g.checkAccess();

	this.group = g;
	this.target = target;
	this.name = name;
	// Daemon status and priority are inherited from the creating thread.
	this.daemon = currentThread().isDaemon();
        this.priority = currentThread().getPriority();
        this.stackSize = stackSize;
	// Must come after group is assigned, because setPriority caps by group.getMaxPriority(). For
	// example, a creator at priority 8 in a group with maximum 6 yields a thread at 6.
	setPriority(this.priority);

	// Copied only when the creator has an inheritable table; otherwise the field stays null.
	if (current.tlsInheritHashtable != null)
	  this.tlsInheritHashtable =  ThreadLocal.copyInheritHashTable(
			current.tlsInheritHashtable);
	// Registered with the group last, once every field is set.
	group.addThread(this);
    }

    native void skel_restoreObject();

    /*
     * These methods are implemented in native code.
     */

    /**
     * Start this Thread. As a result of this call, two threads will be running
     * simultaneously: the current thread (which returns from the call to the
     * <code>start</code> method), and the other thread (which executes its
     * run() method).
     *
     * @see #run()
     * @see #stop()
     */
    public synchronized native void start();

    /**
     * Get the currently executing Thread.
     *
     * @return the currently executing Thread
     */
    public static native Thread currentThread();

    /**
     * Yield to another thread. The Thread will not lose any locks it holds
     * during this time. There is no guarantee which thread will be
     * next to run, and it could even be this one.
     */
    public static native void yield();

    /**
     * Suspend the current Thread's execution for the given length of time,
     * or until it is {@link #interrupt()}ed. The time is subject to the
     * precision of the system clock and the accuracy of the scheduler.
     *
     * @param millis the length of the sleep, in milliseconds
     * @throws InterruptedException if another thread has interrupted
     *         the current thread
     * @see #interrupt()
     */
    public static native void sleep(long millis) throws InterruptedException;

    /**
     * Suspend the current Thread's execution for the given length of time,
     * or until it is {@link #interrupt()}ed. The nanoseconds are rounded
     * to the nearest millisecond, with any non-zero value counting as at
     * least one millisecond when millis is 0.
     *
     * @param millis the length of the sleep, plus up to 999,999 nanoseconds
     * @param nanos the number of extra nanoseconds to sleep (0-999999)
     * @throws IllegalArgumentException if millis is negative or nanos is
     *         not in the range 0-999999
     * @throws InterruptedException if another thread has interrupted
     *         the current thread
     * @see #interrupt()
     */
    public static void sleep(long millis, int nanos) throws InterruptedException {
	if (millis < 0)
	    throw new IllegalArgumentException("millisecond timeout is bad");
	if (nanos < 0 || nanos > 999999)
	    throw new IllegalArgumentException("nanosecond timeout is bad");
	// Rounding to milliseconds: (5, 499999) sleeps 5 ms; (5, 500000) sleeps 6 ms; (0, 1) sleeps 1
	// ms so that a nonzero request never becomes 0.
	if (nanos >= 500000 || (nanos != 0 && millis == 0))
	    millis++;
	sleep(millis);
    }

    /**
     * This method does the work of the Thread, unless it was constructed
     * with a separate Runnable object, in which case that Runnable's
     * run method is used instead. The run method
     * often loops, for instance:
     *
     * <pre>
     *   public void run() {
     *     while (true) {
     *       try { Thread.sleep(500); }
     *       catch (InterruptedException e) { break; }
     *     }
     *   }
     * </pre>
     *
     * <p>Under normal exit conditions, you should immediately return from
     * run(); don't use the unsafe method stop(), or you
     * may mess up the state of other Objects.
     *
     * @see #Thread(ThreadGroup, Runnable, String)
     * @see #stop()
     */
    public void run() {
	if (target != null)
	    target.run();
    }


    /**
     * Detach this Thread from its group and drop its target.
     */
    private void end() {
	// After this, getThreadGroup returns null and toString shows an empty group name.
	if (group != null) {
	    group.removeThread(this);
	    group = null;
	}

	target = null;
    }


    /**
     * Cause this thread to stop abnormally by throwing a
     * <code>ThreadDeath</code> in it. If you catch the
     * <code>ThreadDeath</code> Error which is thrown here, you *really*
     * should terminate your Thread as soon as possible. However, there is
     * no guarantee that a Thread will truly be stopped, as this example
     * demonstrates:
     *
     * <p><pre>
     *  try {
     *    Thread.currentThread().stop();
     *  } catch (Throwable t) {
     *    while (true);   // Ha-ha!
     *  }
     * </pre>
     *
     * @throws SecurityException if Thread.currentThread() can't modify this
     * @see #interrupt()
     * @see #destroy()
     */
    public final void stop() {
	stop(new ThreadDeath());
    }

    /**
     * Cause this Thread to stop abnormally and throw the specified exception.
     * A suspended Thread is resumed first and the throwable is then raised
     * in it. If the Thread is not alive, it is detached from its group.
     * <b>WARNING</b> This can throw a checked exception which the call
     * stack is unprepared to handle. This is an unsafe method.
     *
     * @throws SecurityException if Thread.currentThread() can't modify this
     * @param t Throwable object to be thrown by the Thread
     * @see #stop()
     * @see #interrupt()
     * @see #suspend()
     * @see #destroy()
     */
    public final synchronized void stop(Throwable t) {
        // The access check runs before anything else, whether or not the thread is alive.
        checkAccess();

        if( isAlive() ) {
          try {
	    // Resume first so a suspended thread can receive the throwable.
  	    resume();
            stopOrInterrupt(t, false);
          } catch (IllegalMonitorStateException imse) {
            // Ignored.
          }
        } else {
	  // A thread that is not alive, including one never started, is only detached from its group
	  // and loses its target.
	  end();
        }
    }
    private native void stopOrInterrupt(Throwable t, boolean isInterrupt);

    private native boolean isWaiting();

    /**
     * This interrupts a Thread. If the Thread is currently waiting on an
     * Object or has called sleep, this will trigger an InterruptedException.
     * Otherwise, the Thread's interruption state is set. A registered
     * interrupt listener is notified first.
     *
     * @throws SecurityException if Thread.currentThread() can't modify this
     * @see Object#wait()
     * @see #sleep(long)
     */
    public void interrupt() {
      checkAccess();
      // The field is read once, so the null check and the call see the same listener. The listener
      // runs before the interrupt is delivered.
      ThreadInterruptListener listener = interruptListener;
      if (listener != null)
        listener.interrupt();
      stopOrInterrupt( new InterruptedException(), true );
    }

    /**
     * Reset the interrupted status on the currently running Thread. If this
     * statement fails to throw an exception, the Thread is not interrupted:
     * <pre>
     *      if (Thread.interrupted())
     *        throw new InterruptedException();
     * </pre>
     *
     * @return whether the current Thread has been interrupted
     */
    public static boolean interrupted() {
      // Passing true clears the flag as it is read. isInterrupted() passes false and leaves the
      // flag set.
      return Thread.currentThread().isInterrupted( true );
    }

    /**
     * Determine whether the current Thread has been interrupted.
     *
     * @return whether the Thread has been interrupted
     */
    public boolean isInterrupted() {
	return isInterrupted(false);
    }

    private native boolean isInterrupted(boolean reset);  

    /**
     * Does nothing in this implementation.
     *
     * @see #stop()
     */
    public void destroy()
      {}

    public final native boolean isAlive();

    /**
     * Suspend this Thread's execution until <code>resume</code> is
     * called.
     *
     * @throws SecurityException if Thread.currentThread() cannot modify
     *         this Thread
     * @see #resume()
     * @see #stop()
     */
    public final void suspend() {
	checkAccess();
	suspendNative();
    }
    private native void suspendNative();

    /**
     * Resume this Thread's execution after a call to <code>suspend</code>.
     *
     * @throws SecurityException if Thread.currentThread() cannot modify
     *         this Thread
     * @see #suspend()
     */
    public final void resume() {
	checkAccess();
	resumeNative();
    }
    private native void resumeNative();

    /**
     * Change the Thread's priority. The value is capped at the maximum
     * priority of the Thread's group.
     *
     * @param newPriority the new priority value
     * @throws IllegalArgumentException if newPriority is outside the range 1 to 10
     * @throws SecurityException if Thread.currentThread() cannot modify
     *         this Thread
     * @see #MIN_PRIORITY
     * @see #MAX_PRIORITY
     * @see #NORM_PRIORITY
     * @see #getPriority()
     * @see #run()
     */
    public final void setPriority(int newPriority) {
	checkAccess();
	// The range check comes before capping. With a group maximum of 7, a request of 9 becomes 7,
	// but 11 still throws.
	if (newPriority < MIN_PRIORITY || newPriority > MAX_PRIORITY)
	    throw new IllegalArgumentException();

	if (newPriority > group.getMaxPriority())
	    newPriority = group.getMaxPriority();
	priority = newPriority;
	// The field is updated before the native priority.
	setPriorityNative(newPriority);
    }

    /**
     * Set the priority in the native thread. No permissions are checked.
     */
    private native void setPriorityNative(int newPriority);

    /**
     * Gets this Thread's priority.
     *
     * @return the current priority
     * @see #setPriority(int)
     */
    public final int getPriority() {
      return priority;
    }

    /**
     * Set this Thread's name.
     *
     * @param name the new name for this Thread
     * @throws SecurityException if Thread.currentThread() cannot modify
     *         this Thread
     * @throws NullPointerException if name is null
     * @see #getName()
     */
    public final void setName(String name) {
	checkAccess();
	if (name == null)
	    throw new NullPointerException();
	this.name = name;
    }

    /**
     * Gets this Thread's name.
     *
     * @return the current name for this Thread
     * @see #setName(String)
     */
    public final String getName() {
	return name;
    }

    /**
     * Return the ThreadGroup this Thread belongs to.
     *
     * @return the ThreadGroup for this Thread, or null if it has died
     */
    public final ThreadGroup getThreadGroup() {
      return group;
    }

    /**
     * Returns an estimate of how many active Threads in this Thread's
     * ThreadGroup (and its descendants) there are.
     *
     * @return the estimated thread count
     */
    public static int activeCount() {
	return Thread.currentThread().getThreadGroup().activeCount();
    }

    /**
     * Copies all active Threads in this Thread's ThreadGroup
     * (and its descendants) into the array. Extra elements are ignored.
     *
     * @param array the array to place the Threads into
     * @return the number of Threads placed into the array
     * @throws SecurityException if SecurityManager.checkAccess fails
     * @see ThreadGroup#enumerate(Thread[])
     */
    public static int enumerate(Thread array[]) {
      if (System.getSecurityManager() != null)
	System.getSecurityManager().checkAccess(
                              Thread.currentThread().getThreadGroup());
	return Thread.currentThread().getThreadGroup().enumerate(array);
    }

    /**
     * Return the number of stack frames of this Thread.
     *
     * @return the number of stack frames
     */
    public native int countStackFrames(); 

    /**
     * Wait for this Thread to die, or for the specified amount of time.
     * A timeout of 0 waits until the Thread dies.
     *
     * @param timeout the maximum time in milliseconds to wait
     * @throws IllegalArgumentException if timeout is negative
     * @throws InterruptedException if another Thread interrupts this one
     * @see #isAlive()
     * @see #interrupt()
     */
    public final synchronized void join(long timeout)	throws InterruptedException {
	// A timeout of 0 waits with no limit for as long as isAlive() is true.
	if (timeout == 0) {
	    while (isAlive()) {
		wait(0L);
	    }
	}
	else if (timeout > 0) {
	    long done = 0L;
	    long start = System.currentTimeMillis();
	    while (isAlive()) {
	        // remaining comes from elapsed wall time, so an early wakeup does not extend the total
	        // wait. With timeout 100 and a wakeup after 30 ms, the next wait is 70 ms.
	        long remaining = timeout - done;
		if (remaining <= 0L)
		    return;
		this.wait(remaining);
		done = System.currentTimeMillis() - start;
	    }
	}
	else
	    throw new IllegalArgumentException("timeout value is negative");
    }

    /**
     * Wait for this Thread to die, or for the specified amount of time,
     * ending early if another Thread interrupts this one.
     *
     * @param millis the time in milliseconds to wait for the thread to die
     * @param nanos extra nanosecond precision to add to millis
     * @throws IllegalArgumentException if milliseconds is negative or if nanos is not
     * in the range 0-999999
     * @throws InterruptedException if another Thread interrupts this one
     * @see #join(long)
     */
    public final synchronized void join(long millis, int nanos) throws InterruptedException {
	if (millis < 0)
	    throw new IllegalArgumentException("millisecond timeout is bad");
	if (nanos < 0 || nanos > 999999)
	    throw new IllegalArgumentException("nanosecond timeout is bad");

	// Same rounding as sleep(long, int): (0, 1) waits 1 ms rather than without limit.
	if (nanos >= 500000 || (nanos != 0 && millis == 0))
	    millis++;

	join(millis);
    }

    /**
     * Wait for this Thread to die.
     *
     * @throws InterruptedException if another Thread interrupts this one
     * @see #join(long)
     */
    public final void join() throws InterruptedException {
	join(0);
    }

    /**
     * Print a stack trace of the current thread to stderr using the same
     * format as Throwable's printStackTrace() method.
     *
     * @see Throwable#printStackTrace()
     */
    public static void dumpStack() {
	new Exception("Stack trace").printStackTrace();
    }

    /**
     * If this is marked as a <emph>daemon</emph> Thread, the VM may exit even
     * if this Thread is still running.
     *
     * @param daemon true to mark this as a daemon thread
     * @throws SecurityException if this thread cannot be modified
     * @throws IllegalThreadStateException if the thread is alive
     * @see #isDaemon()
     */
    public final void setDaemon(boolean daemon) {

	checkAccess();
	// Daemon status can only change before the thread is alive.
	if (isAlive())
	    throw new IllegalThreadStateException();

	this.daemon = daemon;
    }

    /**
     * Determine whether this Thread is a daemon Thread.
     *
     * @return whether this is a daemon Thread or not
     * @see #setDaemon(boolean)
     */
    public final boolean isDaemon() {
      return daemon;
    }

    /**
    * Tell whether the current thread has permission to modify this thread.
    * If a SecurityManager exists, its checkAccess method is called,
    * which may result in a security exception.
    *
    * @throws SecurityException if the current thread cannot modify this thread.
    * @see SecurityManager#checkAccess(Thread)
    */
    public void checkAccess() {
	if (System.getSecurityManager() != null)
	    System.getSecurityManager().checkAccess(this);
    }

    /**
     * Return a human-readable string representing this Thread. It is composed
     * of the Thread's name, priority, and threadgroup. This method is not
     * synchronized, so it may see inconsistent values.
     *
     * @return the String representing this Thread
     * @see ThreadGroup#toString()
     * @see #getName()
     * @see #getPriority()
     */
    public String toString() {
      // group is null after end(), so the group part is empty.
      return "Thread[" + name + "," + priority + "," 
           + (group != null ? group.getName() : "") + "]";
    }
}
