package ceej.lang;

/**
 * Implemented by a class loader that finalizes the objects of its classes itself. Object's
 * finalization hands such objects to the loader instead of calling finalize directly.
 */
public interface IFinalizer {
    /**
     * Called once the object is no longer reachable, in place of its finalize method.
     */
    void notifyFinalize(Object o);
}
