/*
 * Weak reference whose constructors hand the referent and optional queue to init.
 */
package java.lang.ref;

public class WeakReference extends Reference {
    public WeakReference(Object referent, ReferenceQueue q) {
        init(referent, q);
    }

    public WeakReference(Object referent) {
        init(referent, null);
    }
}
