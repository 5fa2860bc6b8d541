package java.lang;

import java.util.Vector;

/*
 * Public thread group class.
 */
public class ThreadGroup {
    // This is the main thread group.
    static ThreadGroup system;
    
    // Name of this thread group.
    String name;
    
    // Parent ThreadGroup; if null, this is the main ThreadGroup.
    private ThreadGroup parent;
    
    // Maximum priority for all threads in this group
    private int maxPriority;
    
    // Whether this is a daemon thread group.  Daemon thread groups are
    // automatically destroyed when their last member thread is removed.
    private boolean isDaemon;
    
    /**
     * This flag is set when destroy() is called.  It's not enough to just
     * check how many threads are running; a ThreadGroup still active even
     * if there are no threads in it.
     */
    private boolean isDestroyed;
    
    // Threads directly in this ThreadGroup, and its direct child
    // ThreadGroups.
    private Vector threads;
    /**
     * Both vectors are only changed while holding lock.
     */
    private Vector groups;
    
    // Big shiny lock.
    private static Object lock = new Object();
    
    /**
     * Skeleton handling -- the fields that shouldn't be serialized.
     */
    private static final String[] skel_transientFields = new String[] {
        "nativeRef"
    };
    
    /**
     * Token tying this ThreadGroup to its native form.
     */
    private int nativeRef;
    
    /**
     * Special method for creating the system ThreadGroup; this should
     * only be invoked by native code.
     */
    private ThreadGroup() {
        // A null parent makes this the root group, with no parent to check against and
        // Thread.MAX_PRIORITY as its limit.
        InitThreadGroup(null, "system");
    }
    
    /**
     * Create a ThreadGroup whose parent is the group of the current thread.
     *
     *@param name User-friendly name for this thread group
     */
    public ThreadGroup(String name) {
        // The parent is the current thread's group, so the destroyed and access checks of the
        // two-argument constructor apply to it.
        this(Thread.currentThread().getThreadGroup(), name);
    }
    
    /**
     * Create a ThreadGroup of a specific parent.
     *
     *@param parent Parent of this ThreadGroup
     *@param name User-friendly name for this thread group
     *@exception SecurityException If the current thread does not have
     *permission to create threads in the parent group.
     *@exception NullPointerException If parent is null
     *@exception IllegalThreadStateException If the parent group is destroyed
     */
    public ThreadGroup(ThreadGroup parent, String name) {
        // A null parent is rejected here because InitThreadGroup would otherwise build a second
        // root group.
        if (parent == null) {
            throw new NullPointerException();
        }
        InitThreadGroup(parent, name);
    }
    
    /**
     * Do all the work that's needed to create a ThreadGroup.
     *@param parent Parent of this ThreadGroup
     *@param name User-friendly name for this thread group
     *@exception SecurityException If the current thread does not have
     *permission to create threads in the parent group.
     */
    private void InitThreadGroup(ThreadGroup parent, String name) {
        // Reference that ties this ThreadGroup to a native thread group.
        nativeInit();
        
        this.name = name;
        threads = new Vector();
        groups = new Vector();
        
        if (parent != null) {
            // A destroyed parent is refused before the security check runs.
            if (parent.isDestroyed()) {
                throw new IllegalThreadStateException();
            }
            
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkAccess(parent);
            }
            
            // Linking into the parent comes last, so a failed check leaves the parent's child list
            // unchanged.
            this.parent = parent;
            // A new group starts with its parent's priority limit and daemon flag.
            this.maxPriority = this.parent.getMaxPriority();
            this.isDaemon = this.parent.isDaemon();
            this.parent.addThreadGroup(this);
        } else {  // this is the system thread group
            // The root's limit caps every descendant, because setMaxPriority clamps a child to its
            // parent's value.
            this.maxPriority = Thread.MAX_PRIORITY;
        }
    }
    
    /**
     * Get the name of this ThreadGroup.
     */
    public final String getName() {
        return name;
    }
    
    /**
     * Get the parent ThreadGroup.  The main ThreadGroup has no parent,
     * so it returns null.
     *@return The parent ThreadGroup of this ThreadGroup, if any.
     *@exception SecurityException If the caller does not have permission to
     *access this ThreadGroup
     */
    public final ThreadGroup getParent() {
        // Access is checked against the parent, not this group; the root returns null without any
        // check.
        if (parent != null)
            parent.checkAccess();
        return parent;
    }
    
    /**
     * Access to the parent thread group without access checking.
     */
    final ThreadGroup getParentNoAccess() {
        // Package access that skips the checkAccess() done by getParent().
        return parent;
    }
    
    /**
     * Get the maximum priority of all Threads in this ThreadGroup.  No
     * Threads in this ThreadGroup (or any child ThreadGroups) can
     * have a higher priority than this maximum.
     */
    public final int getMaxPriority() {
        return maxPriority;
    }
    
    /**
     * Ask whether this is a daemon ThreadGroup.  A Daemon thread group is
     * destroyed when its last member thread is removed.
     */
    public final boolean isDaemon() {
        return isDaemon;
    }
    
    /**
     * Ask whether this ThreadGroup has been destroyed.  A ThreadGroup is
     * destroyed when it has no more threads and someone has
     * called setDaemon(true) on it, or if destroy() has been called
     * explicitly.
     */
    public synchronized boolean isDestroyed() {
        return isDestroyed;
    }
    
    /**
     * Set whether this is a daemon ThreadGroup.
     */
    public final void setDaemon(boolean daemon) {
        // Only the flag changes; an empty group is not destroyed here, only when a thread or child
        // group is later removed.
        checkAccess();
        isDaemon = daemon;
    }
    
    /**
     * Set the maximum priority of this ThreadGroup.  Any threads
     * created in this group will have priority less than or equal to
     * maxPriority.
     *@param maxPriority The new maximum priority.
     */
    public final void setMaxPriority(int maxPriority) {
        // Lock here to make sure that the tg.getPriority() won't
        // return an inconsistent value.
        synchronized (lock) {
            checkAccess();
            
            // Out-of-range values throw rather than being clamped, so 0 or 11 fails with the
            // standard 1..10 range.
            if (maxPriority < Thread.MIN_PRIORITY) {
                throw new IllegalArgumentException();
            } else if (maxPriority > Thread.MAX_PRIORITY) {
                throw new IllegalArgumentException();
            }
            
            // An in-range request above the parent's limit is lowered silently; with a parent
            // limit of 5, a request for 8 stores 5.
            if (parent != null) {
                int parentPriority = parent.getMaxPriority();
                if (parentPriority < maxPriority) {
                    maxPriority = parentPriority;
                }
            }
            
            // Only this group's value changes; existing child groups and threads keep theirs.
            this.maxPriority = maxPriority;
        }
    }
    
    /**
     * See if a ThreadGroup is a child of this ThreadGroup.  Child is defined
     * recursively, so a ThreadGroup is a child of itself.
     *@param tg The ThreadGroup we're asking about.
     *@return true if this ThreadGroup is tg or one of its ancestors.
     */
    public final boolean parentOf(ThreadGroup tg) {
        // Lock ThreadGroups in case their parent field changes while
        // we're traversing the hierarchy.
        synchronized (lock) {
            // The walk starts at tg itself, so tg == this gives true; a null tg gives false.
            for (; tg != null; tg = tg.parent) {
                if (tg == this) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Make sure the current thread has permission to access this thread group.
     * This is done via SecurityManager.checkAccess(ThreadGroup).
     */
    public final void checkAccess() {
        // With no SecurityManager installed every caller is allowed.
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkAccess(this);
        }
    }
    
    /**
     * Get the number of Threads that are in this ThreadGroup and
     * all of its child groups.
     *
     *@return The number of Threads in this ThreadGroup and
     *all of its child ThreadGroups.
     */
    public int activeCount() {
        // Start with the number of child threads.
        int count = 0;
        
        // synchronized ensures that the count won't change.
        synchronized (lock) {
            // Counts every registered thread, alive or not, while enumerate() copies only live
            // ones, so the count can exceed what enumerate() writes.
            count = threads.size();
            
            // Add the result of activeCount() of all child groups.
            for (int i = 0; i < groups.size(); i++) {
                // The recursive call takes the same static lock again, which is reentrant for this
                // thread.
                count += ((ThreadGroup)(groups.elementAt(i))).activeCount();
            }
        }
        
        return count;
    }
    
    /**
     * Copy references to every live Thread in this ThreadGroup and its
     * child groups.
     *@param list A Thread[] array in which to put these references.
     *@return The number of elements written to the array.
     */
    public int enumerate(Thread[] list) {
        return enumerate(list, true);
    }
    
    /**
     * Copy references to some or all of the live Threads in this
     * ThreadGroup.
     * If some Threads are lost because list is not large enough, that
     * is probably OK because there is no guarantee made about which threads
     * are in the list anyway.
     *@param list A Thread[] array in which to put these references.
     *@param recurse If <code>false</code>, only the threads directly in
     *this group are copied.
     *@return The number of elements copied into the array.
     */
    public int enumerate(Thread[] list, boolean recurse) {
        return enumerate(list, 0, recurse);
    }
    
    /**
     * Copy references to some of the live Threads in this
     * ThreadGroup.
     *@param list A Thread[] array in which to put these references.
     *@param startAt The index within the array at which to start copying.
     *@param recurse If <code>false</code>, only the threads directly in
     *this group are copied.
     *@return The index after the last element copied into the array.
     */
    private int enumerate(Thread[] list, int startAt, boolean recurse) {
        // Each group visited in the recursion checks access, so one denied subgroup ends the whole
        // call with a SecurityException.
        checkAccess();
        synchronized (lock) { // Lock to make sure the size doesn't change
            // Loop through threads and add to the list
            int i = 0;
            // Copying stops when list is full; further threads are dropped without any error.
            while (i < threads.size() && startAt < list.length) {
                Thread t = (Thread)threads.elementAt(i);
                if (t.isAlive()) {
                    list[startAt++] = t;
                }
                i++;
            }
            
            // Recurse into child ThreadGroups of this ThreadGroup if
            // asked.
            if (recurse && startAt < list.length) {
                i = 0;
                while (i < groups.size() && startAt < list.length) {
                    ThreadGroup t = (ThreadGroup)groups.elementAt(i);
                    // The child writes from startAt on and returns the next free index.
                    startAt = t.enumerate(list, startAt, true);
                    i++;
                }
            }
        }
        
        // Since public callers start at 0, the next free index equals the number of elements
        // written.
        return startAt;
    }
    
    /**
     * Copy references to every ThreadGroup that is a
     * descendent of this ThreadGroup
     *
     *@param list A ThreadGroup[] array in which to put these references.
     *@return The number of elements written to the array.
     */
    public int enumerate(ThreadGroup[] list) {
        return enumerate(list, true);
    }
    
    /**
     * Copy references to some or all of the ThreadGroups that
     * are descendants of this ThreadGroup.  If some groups are lost
     * because list is not large enough, that is probably OK because there
     * is no guarantee made about which groups are in the list anyway.
     *@param list A ThreadGroup[] array in which to put these references.
     *@param recurse If <code>false</code>, only the direct child groups
     *are copied.
     *@return The number of elements copied into the array.
     */
    public int enumerate(ThreadGroup[] list, boolean recurse) {
        int result = 0;
        synchronized (lock) {
            result = enumerate(list, 0, recurse);
        }
        return result;
    }
    
    /**
     * Copy references to some or all of the ThreadGroups that
     * are descendants of this ThreadGroup.  If some groups are lost
     * because list is not large enough, that is probably OK because there
     * is no guarantee made about which groups are in the list anyway.
     *@param list A ThreadGroup[] array in which to put these references.
     *@param startAt The index within the array to start putting the groups.
     *@param recurse If <code>false</code>, only the direct child groups
     *are copied.
     *@return The index after the last element copied into the array.
     */
    private int enumerate(ThreadGroup[] list, int startAt, boolean recurse) {
        // Access is checked on every group the recursion reaches.
        checkAccess();
        synchronized (lock) {
            // Add in all of this ThreadGroup's children.
            int i = 0;
            // Direct children are written first, then each child's descendants: with A holding B
            // and C, and B holding D, A yields B, C, D.
            while (i < groups.size() && startAt < list.length) {
                list[startAt++] = (ThreadGroup)groups.elementAt(i);
                i++;
            }
            
            // Recursively calls this method if recurse is set.
            if (recurse && startAt < list.length) {
                i = 0;
                while (i < groups.size() && startAt < list.length) {
                    ThreadGroup t = (ThreadGroup)groups.elementAt(i);
                    // The child writes its own descendants; the child itself was already written
                    // above.
                    startAt = t.enumerate(list, startAt, true);
                    i++;
                }
            }
        }
        
        return startAt;
    }
    
    /**
     * Get the number of ThreadGroups that are descendants of this
     * ThreadGroup.
     *@return The number of active ThreadGroups in this ThreadGroup.
     */
    public int activeGroupCount() {
        int count = 0;
        synchronized (lock) {
            // Direct children plus, recursively, all of their descendants.
            count = groups.size();
            for (int i = 0; i < groups.size(); i++) {
                count += ((ThreadGroup)groups.elementAt(i)).activeGroupCount();
            }
        }
        
        return count;
    }
    
    /**
     * A helper function for the public suspend() and stop() methods.  It
     * recursively copies the threads and child ThreadGroup arrays, and calls
     * either stop() or suspend() on each, skipping the current thread.
     *@return true if the current thread is in this group or a child group.
     */
    private boolean doSuspendOrStop(boolean stop) {
        boolean currentThreadSuspended = false;
        
        Vector threadList = null;
        Vector groupList = null;
        // Captured once so every nested group compares against the same caller thread.
        Thread currentThread = Thread.currentThread();
        
        synchronized (lock) {
            checkAccess();
            
            // Clone the lists.  That way, we won't deadlock by calling
            // the threads' stop() methods (which could unpredictably
            // call something else needing this lock)
            threadList = (Vector)threads.clone();
            // groupList stays null when there are no child groups; the recursion below relies on
            // that.
            if (groups.size() != 0) {
                groupList = (Vector)groups.clone();
            }
            
            // Call suspend() or stop() on each child of this group.
            for (int i = 0; i < threadList.size(); i++) {
                Thread t = (Thread)threadList.elementAt(i);
                // The caller is skipped here and handled by stop() or suspend() after all other
                // threads.
                if (t == currentThread) {
                    // The current thread is in this group.  We don't
                    // stop() this one yet because that potentially
                    // affects other threads in this group.
                    currentThreadSuspended = true;
                } else {
                    if (stop) {
                        t.stop();
                    } else {
                        t.suspend();
                    }
                }
            }
        }
        
        // Call doSuspendOrStop() recursively on all child ThreadGroups
        if (groupList != null) {
            // Child groups are handled after this group's lock block has been left.
            for (int i = 0; i < groupList.size(); i++) {
                ThreadGroup tg = (ThreadGroup)groupList.elementAt(i);
                // The recursive call is the left operand so it always runs; with the operands
                // swapped, || would skip the remaining groups once the flag is true.
                currentThreadSuspended
                        = tg.doSuspendOrStop(stop) || currentThreadSuspended;
            }
        }
        
        return currentThreadSuspended;
    }
    
    /**
     * Stop all Threads in this ThreadGroup and its child ThreadGroups.  This
     * is done by calling Thread.stop() on every thread.  If one of those
     * threads is the current thread, the current thread is stopped last.
     *
     *@exception SecurityException if the current thread does not have
     *permission to access this ThreadGroup or its children.
     */
    public final void stop() {
        if (doSuspendOrStop(true)) {
            // The current thread was skipped above so that the other
            // threads are all stopped first; stop it now.
            Thread.currentThread().stop();
        }
    }
    
    /**
     * Suspend all Threads in this ThreadGroup and its child ThreadGroups.  This
     * is done by calling Thread.suspend() on every thread.  If one of those
     * threads is the current thread, the current thread is suspended last.
     *
     *@exception SecurityException if the current thread does not have
     *permission to access this ThreadGroup or its children.
     */
    public final void suspend() {
        // The caller is suspended last, since suspending it earlier would halt the traversal
        // before the other threads were reached.
        if (doSuspendOrStop(false)) {
            Thread.currentThread().suspend();
        }
    }
    
    /**
     * Resume all Threads in this ThreadGroup and its child ThreadGroups.  This
     * is done by recursively calling Thread.resume() on every thread.
     *
     *@exception SecurityException if the current thread does not have
     *permission to access this ThreadGroup or its children.
     */
    public final void resume() {
        synchronized (lock) {
            checkAccess();
            
            // Clone the lists.  That way, we won't deadlock by calling
            // the threads' resume() methods (which could unpredictably
            // call something else needing this lock)
            Vector threadList = (Vector)threads.clone();
            Vector groupList = null;
            // groupList stays null when there are no child groups.
            if (groups.size() != 0) {
                groupList = (Vector)groups.clone();
            }
            
            // Resume each thread, then each child ThreadGroup.
            for (int i = 0; i < threadList.size(); i++) {
                ((Thread)threadList.elementAt(i)).resume();
            }
            
            if (groupList != null) {
                for (int i = 0; i < groupList.size(); i++) {
                    ((ThreadGroup)groupList.elementAt(i)).resume();
                }
            }
        }
    }
    
    /**
     * Destroy this ThreadGroup and its child ThreadGroups.  When a ThreadGroup
     * is destroyed, Thread.destroy() is called on every Thread, and
     * ThreadGroup.destroy() is called on every child group.  A ThreadGroup
     * cannot be destroyed while any of its children have threads.
     *
     *@exception SecurityException If the current thread does not have
     *permission to access this ThreadGroup or its children.
     *@exception IllegalThreadStateException If this ThreadGroup has already
     *been destroyed, or if any Threads are in this ThreadGroup or
     *beneath it.
     */
    public final void destroy() {
        // This is synchronized to make sure that the thread states and
        // destroyed flags don't change while we're processing.
        synchronized (lock) {
            // Access is checked while holding lock, so the counts below cannot change between
            // check and destroy.
            checkAccess();
            
            // Verify that this is not already destroyed, and that no
            // threads are left in it or its children.
            activeCount();
            // Any thread anywhere below this group, alive or not, blocks destruction, and a second
            // destroy() also throws.
            if (activeCount() > 0 || isDestroyed) {
                throw new IllegalThreadStateException();
            }
            
            Vector threadList = (Vector)threads.clone();
            Vector groupList = (Vector)groups.clone();
            
            // Iterate over the copies: destroying a child group removes
            // it from this group's list.
            for (int i = 0; i < threadList.size(); i++) {
                ((Thread)threadList.elementAt(i)).destroy();
            }
            
            // Each child's destroy() removes it from this group's list, which is why the loop runs
            // over a copy.
            for (int i = 0; i < groupList.size(); i++) {
                ((ThreadGroup)groupList.elementAt(i)).destroy();
            }
            
            // Removing the last child group may already have destroyed a daemon group.
            if (isDestroyed) {
                return;
            }
            
            // The flag is set before unlinking, and a daemon parent may destroy itself once its
            // last child group is removed.
            isDestroyed = true;
            if (parent != null) {
                parent.removeThreadGroup(this);
            }
        }
    }
    
    /**
     * Print a recursive dump of this ThreadGroup to standard out.
     * This is mostly useful for debugging.
     */
    public void list() {
        // The root of the dump has no indentation.
        list(new String());
    }
    
    /**
     * Print a space-prefixed dump of this ThreadGroup and its children.
     * This is called recursively while dumping the ThreadGroup.
     *@param prefix A string containing the spaces to prefix to the dump.
     */
    void list(String prefix) {
        synchronized (lock) {
            System.out.println(prefix + this.toString());
            // Each level of nesting adds four spaces.
            prefix += "    ";
            for (int i = 0; i < threads.size(); i++) {
                System.out.println(prefix + threads.elementAt(i));
            }
            
            for (int i = 0; i < groups.size(); i++) {
                ThreadGroup t = (ThreadGroup)groups.elementAt(i);
                t.list(prefix);
            }
        }
    }
    
    /**
     * Called by the Thread class when an uncaught exception is thrown on an
     * interior Thread.  By default prints a stack trace to standard error
     * unless the exception is ThreadDeath.
     */
    public void uncaughtException(Thread t, Throwable e) {
        // Every group hands the exception to its parent, so an override in any group sees the
        // exceptions of all its descendants.
        if (parent != null) {
            parent.uncaughtException(t, e);
        } else {
            // ThreadDeath, which a stopped thread receives, is dropped without printing.
            if (!(e instanceof ThreadDeath)) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Always returns false.
     */
    public boolean allowThreadSuspension(boolean allow) {
        // The argument has no effect.
        return false;
    }
    
    /**
     * Get a user-friendly debug string describing this ThreadGroup.
     */
    public String toString() {
        // Yields text such as "java.lang.ThreadGroup[name=main,maxpri=10]".
        return getClass().getName() + "[name=" + name + ",maxpri="
                + maxPriority + "]";
    }
    
    /**
     * Add a Thread to this ThreadGroup.
     *@param t The thread to add.
     *@exception IllegalThreadStateException If this ThreadGroup has been
     *destroyed.
     */
    void addThread(Thread t) {
        // A destroyed group refuses new threads.
        if (isDestroyed) {
            throw new IllegalThreadStateException();
        }
        synchronized (lock) {
            // The Java list and the native list are updated together under one lock.
            threads.addElement(t);
            nativeAddThread(t);
        }
    }
    
    /**
     * Remove a Thread from this ThreadGroup.
     *@param t The thread to remove.
     */
    void removeThread(Thread t) {
        synchronized (lock) {
            threads.removeElement(t);
            nativeRemoveThread(t);
            
            // A daemon group destroys itself when its last direct thread leaves, unless a child
            // group still holds threads.
            if (isDaemon() && threads.size() == 0 && activeCount() == 0) {
                destroy();
            }
        }
    }
    
    /**
     * Add a ThreadGroup to this ThreadGroup.
     *@param t The ThreadGroup to add.
     *@exception IllegalThreadStateException If this ThreadGroup has been
     *destroyed.
     */
    void addThreadGroup(ThreadGroup t) {
        if (isDestroyed) {
            throw new IllegalThreadStateException();
        }
        synchronized (lock) {
            groups.addElement(t);
            nativeAddThreadGroup(t);
        }
    }
    
    /**
     * Remove a ThreadGroup from this ThreadGroup.
     *@param t The ThreadGroup to remove.
     */
    void removeThreadGroup(ThreadGroup t) {
        synchronized (lock) {
            groups.removeElement(t);
            nativeRemoveThreadGroup(t);
            // A daemon group destroys itself when its last child group leaves, unless direct
            // threads remain.
            if (isDaemon() && groups.size() == 0 && threads.size() == 0) {
                destroy();
            }
        }
    }
    
    /**
     * Lower-level function to add a ThreadGroup to the native thread group's
     * lists.
     */
    private native void nativeAddThreadGroup(ThreadGroup tg);
    
    /**
     * Lower-level function to remove a ThreadGroup from the native thread
     * group's lists.
     */
    private native void nativeRemoveThreadGroup(ThreadGroup tg);
    
    /**
     * Lower-level function to add a Thread reference to the native thread
     * group's lists.
     */
    private native void nativeAddThread(Thread t);
    
    /**
     * Lower-level function to remove a Thread from the native thread group's
     * list.
     */
    private native void nativeRemoveThread(Thread t);
    
    /**
     * Lower-level function to initialize the native ThreadGroup.
     */
    private native void nativeInit();
    
    /**
     * Lower-level function to finalize the native ThreadGroup.
     */
    private native void nativeFinalize();
    
    /**
     * Release the native ThreadGroup at garbage collection time.
     */
    protected final void finalize() {
        // Releases the native form tied to nativeRef.
        nativeFinalize();
    }
    
    /**
     * Restore after deserialization.  Each child ThreadGroup and Thread
     * is linked into the new native thread group.
     */
    void skel_restoreObject() {
        // nativeRef is listed as transient, so a restored group needs a new native form before its
        // children are re-registered.
        nativeInit();
        
        for (int i = 0; i < groups.size(); i++) {
            // Child groups are linked into the native form before threads.
            nativeAddThreadGroup((ThreadGroup)groups.elementAt(i));
        }
        
        for (int i = 0; i < threads.size(); i++) {
            nativeAddThread((Thread)threads.elementAt(i));
        }
    }
    
    /**
     * After a serialize/deserialize, restart every thread that has no
     * native thread and is not dead, a system thread or the main thread.
     */
    void skel_restartThreads() {
        // Recursively do this for each ThreadGroup.
        for (int i = 0; i < groups.size(); i++) {
            ((ThreadGroup)groups.elementAt(i)).skel_restartThreads();
        }
        
        // Loop through all Threads.
        for (int i = 0; i < threads.size(); i++) {
            Thread t = ((Thread)threads.elementAt(i));
            
            // Only threads with no native thread are started; dead, system and main threads are
            // left alone.
            if (t.nativeThread == 0) {
                if (t.dead!=true && t.issystem!=true && t.ismain!=true ) {
                    t.start();
                }
            }
        }
    }
}
