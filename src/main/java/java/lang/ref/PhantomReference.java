package java.lang.ref;

public class PhantomReference extends Reference {
    public PhantomReference(Object referent, ReferenceQueue q) {
        init(referent, q);
    }

    /**
     * This override always returns null.
     * @return always <code>null</code>
     */
    public Object get() {
        // Always returns null, so the referent can never be reached through a phantom reference.
        return null;
    }
}
