package ceej.lang;

/**
 * Told when the system clock was set, see VMSupport.addTimeChangeListener.
 */
public interface TimeChangedListener {
    /**
     * @param diff the milliseconds the clock moved, negative when it was set back
     */
    void timeChanged(long diff);
}
