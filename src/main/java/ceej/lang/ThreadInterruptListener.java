package ceej.lang;

/**
 * Told by Thread.interrupt before the interrupt is delivered, so a thread blocked outside the VM
 * (for example in a native read) can be woken up.
 */
public interface ThreadInterruptListener {
    void interrupt();
}
