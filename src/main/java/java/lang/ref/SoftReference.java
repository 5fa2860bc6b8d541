/*
 * Soft reference: both constructors pass the referent and optional queue to init, and get defers
 * to Reference.get.
 */
package java.lang.ref;

public class SoftReference extends Reference {
    public SoftReference(Object referent, ReferenceQueue q) {
        init(referent, q);
    }

    public SoftReference(Object referent) {
        init(referent, null);
    }

    public Object get() {
        return super.get();
    }
}
