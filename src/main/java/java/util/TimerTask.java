package java.util;

/**
 * A task to be run in a <code>Timer</code>.
 */
public abstract class TimerTask implements Runnable
{
    private static int sID = 0;
    private int id = sID++;

    long fireAt;
    /**
     * -1 marks a one-shot task.
     */
    long period;
    boolean fixedRate;
    boolean hasRun;
    boolean cancelled;

    // public methods
    protected TimerTask()
    {
    }

    /**
     * Cancels this task.
     * @return false if it was already cancelled, or if it was a one-shot
     * task that has already run; true otherwise.
     */
    public boolean cancel()
    {
        if (cancelled) {
            return false;
        }
        synchronized(this) {
            if (cancelled) {
                return false;
            }
            cancelled = true;
            
            // a repeating task, or a one-shot task that hasn't run yet,
            // is now prevented from running.
            if (period != -1 || hasRun == false) {
                return true;
            }
            return false;
        }
    }

    public abstract void run();

    /**
     * The runner advances fireAt only after run() returns, so inside run() this gives the current
     * execution's scheduled time.
     */
    public long scheduledExecutionTime()
    {
        return fireAt;
    }

    public String toString() {
        return  "[TimerTask" + id + ": fireAt=" + fireAt + ", period=" + period + ", fixedRate=" + fixedRate + ", hasRun=" + hasRun + ", cancelled=" + cancelled + "]";
    }
}
