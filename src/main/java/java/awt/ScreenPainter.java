/*
 * Runs one background thread that carries out deferred component repaints in order of due time.
 * The repaint overloads add requests to a linked list of entries sorted by due time, and they
 * merge or drop requests for the same component. The thread blocks in getNextEntry until the head
 * entry is due, then calls repaintClient on that entry's target. The list head is shared state
 * guarded by this object's monitor, and an insertion that changes the earliest due time wakes the
 * waiting thread. The thread lowers its priority while it waits; when the optional helper thread
 * exists, the helper raises it again after a fixed interval.
 */
package java.awt;

import ceej.awt.CEEJToolkit;
import ceej.lang.VMSupport;

class ScreenPainter extends Thread {

    private Entry       head;

    /*
     * Maximum difference between the scheduled times of two repaints of the
     * same component for them to be merged into one entry. The scheduler also
     * waits this long before raising this thread's priority again.
     */
    private static final long MIN_COALESCE_TIME_INTERVAL_MS = 200;

    /*
     * Optional helper thread. This thread notifies it via doNotify() before
     * lowering its own priority to wait for the next entry; the scheduler then
     * sleeps MIN_COALESCE_TIME_INTERVAL_MS and raises this thread's priority
     * back up.
     */
    ScreenPainterScheduler scheduler;

    /**
     * The single shared painter; its thread starts at class initialization because the constructor
     * calls start().
     */
    static ScreenPainter painter = new ScreenPainter();

    public void run() {
        while(true) {
            if (scheduler != null) scheduler.doNotify();
            setPriority(Thread.NORM_PRIORITY - 1);

            Entry outgoing = getNextEntry();

            setPriority(Thread.NORM_PRIORITY + 1);
            if (CEEJToolkit.AWT_REPAINT_TIMER > 0) {
                // optional delay before each repaint
                 try {
                     Thread.sleep(CEEJToolkit.AWT_REPAINT_TIMER);
                 } catch (Throwable e) { }
            }
            try {
                // A width or height of -1 means the whole component. The else branch reads the
                // target's size when the repaint runs, not when it was requested, so a later
                // resize is still covered.
                if( outgoing.width != -1 && outgoing.height != -1) {
                    outgoing.target.repaintClient(outgoing.x,
                                                  outgoing.y,
                                                  outgoing.width,
                                                  outgoing.height);
                } else {
                    outgoing.target.repaintClient(outgoing.x,
                                                  outgoing.y,
                                                  outgoing.target.width,
                                                  outgoing.target.height);
                }
            } catch (Throwable e) {
                // A failing repaint is only printed, so one bad component does not end this loop
                // and stop all later repaints.
                e.printStackTrace();
            }
        }
    }

    synchronized void repaint(Component target, long delay,
                              int x, int y, int width, int height,
                              boolean coalesce) {
        // Records the earliest due time before the change, so the end of the method can tell
        // whether the head moved; -1 marks an empty list.
        long firstSchedule = -1;

        if(head != null) {
            firstSchedule = head.scheduledTime;
        }

        long scheduledTime = System.currentTimeMillis() + delay;
        long timeDiff;

        if (!coalesce) {
            for(Entry cur = head, prev = null; cur != null; prev = cur, cur = cur.next) {
                // Non-coalesced requests keep at most one pending entry per target. A request due
                // no earlier than the queued one is dropped; an earlier one replaces it.
                if (!cur.coalesce && cur.target == target) {
                    if(scheduledTime >= cur.scheduledTime) {
                        return;
                    } else {
                        if (prev == null) head = cur.next; else prev.next = cur.next;
                        break;
                    }
                }
            }
        } else {
            for(Entry cur = head; cur != null; cur = cur.next) {
                if (cur.coalesce && cur.target == target) {
                    timeDiff = cur.scheduledTime - scheduledTime;
                    // Merging keeps the queued entry's due time and grows it to the bounding box
                    // of both rectangles. For example, queued (10,10,20,20) and new (0,5,15,10)
                    // give left 0, right max(15,30)=30, top 5 and bottom max(15,30)=30, so the
                    // entry becomes (0,5,30,25). Requests more than 200 ms apart stay as separate
                    // entries.
                    if (timeDiff <= MIN_COALESCE_TIME_INTERVAL_MS &&
                        timeDiff >= -MIN_COALESCE_TIME_INTERVAL_MS) {
                        int left = (x < cur.x ? x : cur.x);
                        int right = (x + width > cur.x + cur.width) ?
                            x + width : cur.x + cur.width;
                        int top = (y < cur.y ? y : cur.y);
                        int bottom = (y + height > cur.y + cur.height ?
                                      y+height : cur.y + cur.height);
                        cur.x = left;
                        cur.y = top;
                        cur.width = right-left;
                        cur.height = bottom-top;
                        return;
                    }
                }
            }
        }

        // The new entry goes first if the list is empty or it is due before the head. Otherwise it
        // goes after every entry due at the same time or earlier, so requests with equal times
        // keep their arrival order.
        if(head == null || head.scheduledTime > scheduledTime) {
            head = new Entry(target, scheduledTime, delay, head,
                             x, y, width, height, coalesce);
        } else {
            // find proper place
            Entry cur = head;
            while(cur.next != null && cur.next.scheduledTime <= scheduledTime)
                cur = cur.next;
            cur.next = new Entry(target, scheduledTime, delay, cur.next,
                                 x, y, width, height, coalesce);
        }
        // Wakes getNextEntry only when the earliest due time changed, because its current wait was
        // computed from the old head.
        if(firstSchedule != head.scheduledTime)
            notify();
    }

    void repaint(Component target, long delay,
                 int x, int y, int width, int height) {
        repaint(target, delay, x, y, width, height, false);
    }

    /**
     * Width and height of -1 make run() repaint the target's full size as it is at paint time.
     */
    void repaint(Component target, long delay) {
        repaint(target, delay, 0, 0, -1, -1, false);
    }

    /**
     * Coalesced full-size request with the toolkit's default delay; unlike the two-argument
     * overload, it captures the target's size now.
     */
    void repaint(Component target) {
        repaint(target, CEEJToolkit.AWT_REPAINT_TIMER, 0, 0,
                target.width, target.height, true);
    }

    void repaint(Component target, int x, int y, int width, int height) {
        repaint(target, CEEJToolkit.AWT_REPAINT_TIMER, x, y, width, height, true);
    }

    private ScreenPainter() {
        super(VMSupport.getSystemThreadGroup(), "ScreenPainter");
        if (VMSupport.getSystemPropertyBool("ceej.screen.painter.scheduler",
                                            false)) {
            scheduler = new ScreenPainterScheduler(this);
        }
        start();
    }

    /**
     * Blocks until the head entry is due, then unlinks and returns it. With an empty list it waits
     * for a notify from repaint(). Otherwise it waits for the remaining time, capped at the
     * entry's own delay, then loops to check again, since a notify, an ignored interrupt or an
     * early wakeup can end the wait sooner. An entry queued with zero delay is returned at once.
     */
    private synchronized Entry getNextEntry() {
        while(true) {
            try {
                if(head == null) {
                    wait();
                } else {
                    long ms = head.scheduledTime - System.currentTimeMillis();
                    if( (ms <= 0) || (head.millis == 0) ) {
                        Entry ret = head;
                        head = head.next;
                        return ret;
                    } else {
                        if(ms > head.millis) ms = head.millis;
                        wait(ms);
                    }
                }
            } catch (InterruptedException e) {}
        }
    }

    /**
     ** Internal linked list entry type.
     **/
    class Entry {

        Entry        next;
        Component    target;
        long         scheduledTime;
        long         millis;
        int          x,y,width,height;
        /**
         * Coalescing and non-coalescing entries for one target are never merged with or replaced
         * by each other.
         */
        boolean      coalesce;

        Entry(Component target, long scheduledTime, long millis, Entry next,
              int x, int y, int width, int height, boolean coalesce) {
            this.target = target;
            this.scheduledTime = scheduledTime;
            this.millis        = millis;
            this.next          = next;
            this.x             = x;
            this.y             = y;
            this.width         = width;
            this.height        = height;
            this.coalesce      = coalesce;
        }
    }

    static class ScreenPainterScheduler extends Thread {

        private final ScreenPainter owner;

        ScreenPainterScheduler(ScreenPainter capture) {
            super(VMSupport.getSystemThreadGroup(), "ScreenPainterScheduler");
            owner = capture;
            setPriority(Thread.NORM_PRIORITY + 1);
            start();
        }

        /**
         * Each doNotify starts one cycle: wake, sleep 200 ms, then raise the painter's priority.
         * An interrupt only restarts the wait.
         */
        public void run() {
            while(true) {
                try {
                    synchronized(this) {
                        wait();
                    }
                    Thread.sleep(MIN_COALESCE_TIME_INTERVAL_MS);
                    owner.setPriority(Thread.NORM_PRIORITY + 1);
                } catch (InterruptedException e) {
                }
            }
        }

        synchronized void doNotify() {
            notify();
        }
    }
}
