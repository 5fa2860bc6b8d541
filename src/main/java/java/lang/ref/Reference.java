package java.lang.ref;

public abstract class Reference {
    private int target; //reference to the object
    private int link;
    private Reference mNext;
    protected ReferenceQueue queue; //queue for this reference
    private boolean queued; // true when the reference is enqueued
    private int state;

    private static final int ACTIVE = 0,
            FINALIZABLE = 1,
            QUEUED = 2,
            RECLAIMED = 3;
    
    Reference() {
    }

    /**
     * Get the target of this reference.
     * This method will always return null for a PhantomReference.
     *
     * @return The target of this reference.
     */
    public Object get() {
        return this.getTarget();
    }

    /**
     * Clear this reference.
     * Does not result in enqueuing the reference.
     */
    public void clear() {
        // The queue is passed through to setTarget, but nothing is enqueued: the state becomes
        // RECLAIMED and the queued flag is left unchanged.
        this.setTarget(null, queue);
        this.state = RECLAIMED;
    }

    /**
     * Check whether this reference has been enqueued.
     *
     * @return true if, and only if, this Reference as been enqueued
     */
    public boolean isEnqueued() {
        return this.queued;
    }

    /**
     * Enqueue this reference, if there is a queue.
     *
     * @return true if enqueued, false if there is no queue
     */
    public boolean enqueue() {
        // Without a queue there is nowhere to put the reference, so false is returned instead of
        // an error.
        if (queue == null) return false;
        return ReferenceQueue.enqueue(this, queue);
    }

    /**
     * Subclass constructors must call this, because the package-private no-argument constructor
     * sets no target, queue or state.
     */
    void init(Object target, ReferenceQueue queue) {
        this.setTarget(target, queue);
        queued = false;
        state = ACTIVE;
    }

    private native void setTarget(Object target, ReferenceQueue queue);
    private native Object getTarget();
}
