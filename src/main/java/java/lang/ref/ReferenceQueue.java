package java.lang.ref;

import ceej.lang.VMSupport;

public class ReferenceQueue {
    static final boolean DEBUG = VMSupport.getSystemPropertyBool("java.lang.ref.referencequeue.debug");
    private Reference mHead; //head of the queue
    private Object mWaitNotify=new Object();

    public Reference poll() {
        Reference ret=dequeue(this);
        if(DEBUG && ret!=null) System.out.println("ReferenceQueue["+this+"] removed ref: "+ret);
        return ret;
    }

    public Reference remove() throws InterruptedException {
        return remove(0);
    }

    public Reference remove(long timeout) throws IllegalArgumentException, InterruptedException {
        return internalRemove(timeout);
    }

    private Reference internalRemove(long timeout) throws IllegalArgumentException, InterruptedException {
        // Waits only while the queue looks empty. A timeout of 0 waits with no limit, and a
        // negative one makes wait throw IllegalArgumentException. With a positive timeout, poll
        // may still return null after a wakeup or timeout.
        synchronized(mWaitNotify) {
            if(timeout==0) {
                Reference ret;
                while((ret=poll())==null) mWaitNotify.wait();
                return ret;
            }
            if(this.mHead==null) mWaitNotify.wait(timeout);
        }
        return poll();
    }

    static native boolean enqueue(Reference r, ReferenceQueue q);
    static native Reference dequeue(ReferenceQueue q);
}
