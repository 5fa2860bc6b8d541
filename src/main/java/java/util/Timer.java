package java.util;

import ceej.lang.TimeChangedListener;
import ceej.lang.VMSupport;

/**
 * A facility for threads to schedule tasks for future execution.
 */
public class Timer
{
    static final boolean DEBUG = VMSupport.getSystemPropertyBool("java.util.timer.debug");
    static final boolean RESCHEDULE = !VMSupport.getSystemPropertyBool("java.util.timer.no.reschedule");

    boolean cancelled;

    // Unsorted Vector of scheduled TimerTask's.
    Vector tasks = new Vector();
    
    // The shared thread which runs the TimerTask's.
    Thread taskThread;
    boolean isDaemon;
   
    static void dbg(String s) { 
        System.out.println("[java.util.Timer] " + s); 
    }

    /**
     * Creates a new <code>Timer</code>.
     */
    public Timer()
    {
    }

    /**
     * Creates a new <code>Timer</code>, which if <code>isDaemon</code>
     * is <code>true</code>, <code>TimerTask</code>'s will run on a daemon thread.
     */
    public Timer(boolean isDaemon)
    {
        this.isDaemon = isDaemon;
    }

    public void cancel()
    {
        // The flag is set under the tasks lock, where the runner checks it before its wait, and the
        // notify wakes a runner already waiting, so its thread ends at once.
        synchronized (tasks) {
            cancelled = true;
            tasks.notify();
        }
    }

    public void schedule(TimerTask task, Date time)
    {
        if (time.getTime() < 0) throw new IllegalArgumentException();
        schedule(task, time, -1);
    }

    public void schedule(TimerTask task, Date time, long period)
    {
        if (time.getTime() < 0) throw new IllegalArgumentException();
        initSchedule(task, time.getTime() - System.currentTimeMillis(),
                     period, false);
    }

    public void schedule(TimerTask task, long delay)
    {
        initSchedule(task, delay, -1, false);
    }

    public void schedule(TimerTask task, long delay, long period)
    {
        initSchedule(task, delay, period, false);
    }

    public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period)
    {
        if (firstTime.getTime() < 0) throw new IllegalArgumentException();
        initSchedule(task, firstTime.getTime() - System.currentTimeMillis(),
                     period, true);
    }

    public void scheduleAtFixedRate(TimerTask task, long delay, long period)
    {
        initSchedule(task, delay, period, true);
    }

    synchronized void initSchedule(TimerTask task, long delay, long period,
                                   boolean fixedRate)
        throws IllegalArgumentException, IllegalStateException
    {
        // After cancel(), scheduling does nothing and no exception is thrown.
        if (cancelled) return;
        task.fixedRate = fixedRate;
        // -1 marks a one-shot task. Any other period makes the task repeat.
        task.period = period;
        // fireAt is absolute: a delay of 500 at now 10000 gives 10500. Date overloads pass time
        // minus now, so fireAt ends up at about the given time, and a past time runs on the next
        // scan.
        task.fireAt = delay + System.currentTimeMillis();
        if (task.fireAt < 0) throw new IllegalArgumentException();
        if (DEBUG) {
	    dbg("initSchedule(" + task + ", delay=" + delay + ", period=" + period
		+ ", fixedRate=" + fixedRate + ", fireAt=" + task.fireAt + ")");
	}
        synchronized (tasks) {
            tasks.addElement(task);            
            // taskThread is checked here and reset to null by the runner under the same tasks
            // lock. A new task is therefore either seen by the running thread before it exits, or
            // it gets a new thread.
            if (taskThread == null) { // running?
                // not running, forcibly start it!
                if (DEBUG) dbg("creating timer thread...");
                taskThread = new Thread(new TaskRunner(this));
                // This must happen before start(), because Thread.setDaemon throws once the thread
                // is running.
                if (isDaemon) taskThread.setDaemon(isDaemon);
                if (DEBUG) dbg("timer thread (daemon=" + isDaemon + ") started.");
                taskThread.start();
            }
        }
        synchronized (tasks) {
            // we're running, make it aware of the added task.
            if (DEBUG) dbg("notify the timer thread to service the new request.");
            // Wakes the runner from its wait, so it recomputes the sleep with the new task's
            // fireAt.
            tasks.notify();
        }
    }

    /**
     * As an inner class, its tasks and cancelled refer to the creating Timer, the same object as
     * timer.
     */
    class TaskRunner implements Runnable, TimeChangedListener
    {
        Timer timer;

	public void timeChanged(long diff) {
            if (DEBUG) dbg("TaskRunner.timeChanged(diff=" + diff + ")...");
	    synchronized(tasks) {
                // The java.util.timer.no.reschedule property turns this off, and fireAt values
                // then stay unchanged.
                if (RESCHEDULE) {
		    for (int x = 0; x < tasks.size(); x++) {
			TimerTask tt = (TimerTask)tasks.elementAt(x);
			// Every fireAt moves by the same diff, so the tasks keep their order.
			tt.fireAt += diff;
                        if (DEBUG) dbg("\ttimeChanged - updated TimerTask: " + tt);
		    }
                }
                if (DEBUG) {
                    dbg("\tnotify scheduler to check for tasks that need to be fired right now.");
                }
		tasks.notify(); // wake up scheduler who will run any ready tasks.
	    }
	}

	public TaskRunner(Timer timer) {
	    this.timer = timer;
            if (DEBUG) dbg("Added TimeChangeListener.");
            VMSupport.addTimeChangeListener(this);
	}

	public void finalize() {
	    VMSupport.removeTimeChangeListener(this);
	}

        public void run()
        {
            while (!cancelled) {
                synchronized (timer.tasks) {
                    // The thread ends when no tasks remain. It clears taskThread under the lock,
                    // so the next schedule starts a new thread.
                    if (timer.tasks.size() == 0) {
                        // termination time!
                        if (DEBUG) {
                            dbg("No more timer tasks for Timer: " + timer + " - terminate scheduler.");
                        }
                        timer.taskThread = null; // reset condition after termination.
                        return;
                    }
                }
                doOneTask();
            }
        }

        // to minimize stack for the thread
        void doOneTask()
        {
            TimerTask todo = null;
            Vector v = timer.tasks;
            if (DEBUG) dbg("scheduler - checking...");
            // lock so we don't end up in the case that we schedule tasks while
            // a time change is occurring.
            synchronized (v) {
                long cur = System.currentTimeMillis();
                if (DEBUG) {
                    dbg("scheduler - current time: " + cur);
                }
                for (int i = 0; i < v.size(); i++) {
                    TimerTask candidate = (TimerTask)v.elementAt(i);
                    if (DEBUG) dbg("scheduler - handling: " + candidate);
                    // The first due task in Vector order runs, not necessarily the earliest one,
                    // and only one task runs per call.
                    if (candidate.fireAt <= cur) {
                        todo = candidate;
                        // remove and exit here - fast exit to run the task.
                        v.removeElementAt(i);
                        if (DEBUG) {
                            dbg("scheduler - now serving: " + candidate);
                        }
                        break;
                    }
                    else {
                        if (DEBUG) {
                            dbg("scheduler - " + candidate + " not exceeded yet.");
                        }
                    }
                }
            }
            // see if we found something
            if (todo != null) {
                // found a task whose time has come - do it and requeue if needed.
                // before we process the request, we check once more to see if it was
                // cancelled in-between.
                if (!todo.cancelled && !cancelled) {
                    if (DEBUG) {
                        dbg("--------- calling run method for: " + todo);
                    }
                    try {
                        // This runs outside the tasks lock, so a task may schedule or cancel on
                        // this timer without blocking. Any Throwable is swallowed so later tasks
                        // still run.
                        todo.run();
                    } catch (Throwable t) {
                        // Timer must keep going.
                    }
                    if (DEBUG) {
                        dbg("-----done calling run method for: " + todo);
                    }
                    // task ran at least once.
                    todo.hasRun = true;
                    // now, do the rescheduling, if any - only if it wasn't a one-time task.
                    if (!todo.cancelled && (todo.period != -1)) {
                        // Example: period 1000, fireAt 5000, finished at 5300. Fixed rate gives
                        // 6000 and fixed delay gives 6300. A fixed-rate task that fell behind runs
                        // back to back until it catches up.
                        if (todo.fixedRate) {
                            // in this case, each future execution is measured from
                            // the scheduled time, not from the point at which the task
                            // was detected as being ready to be fired.
                            todo.fireAt += todo.period;
                        } else {
                            todo.fireAt = System.currentTimeMillis() + todo.period;
                        }
                        if (DEBUG) {
                            dbg("rescheduling task fire again at " + todo.fireAt);
                        }
                        // reschedule by adding at end
                        v.addElement(todo);
                    }
                }
            }
            // If we were cancelled, there's no need to
            // examine the list of tasks over: we're gone.
            if (cancelled) return;
            // now, see when the next task will fire and we can go to sleep for
            // that amount of time.
            synchronized (v) {
                // Example: a task due at now+250 gives wait(250). An overdue task makes sleeptil
                // zero or less, so the wait is skipped.
                long sleeptil = 60000; // wait at most a minute
                long now = System.currentTimeMillis();
                for (int x = 0; x < v.size(); x++) {
                    TimerTask tt = (TimerTask)v.elementAt(x);
                    sleeptil = Math.min(sleeptil, tt.fireAt - now);
                }
                if (sleeptil > 0 && !cancelled) {
                    if (DEBUG) {
                        dbg("scheduler calling wait(" + sleeptil + ")...");
                    }
                    try {
                        // The wait ends on timeout, on notify from scheduling or a time change, or
                        // on interrupt, which is ignored.
                        v.wait(sleeptil);
                    } catch (InterruptedException intex) {
                    }
                    if (DEBUG) {
                        dbg("scheduler woke up (was notified).");
                    }
                }
            }
        } //  doOneTask
    }
}
