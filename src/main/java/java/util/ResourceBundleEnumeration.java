/*
 * Enumerates a bundle's own keys first and then its parent's keys, skipping any parent key also in
 * contents so a shadowed key appears once. One element is looked ahead and held in current.
 */
package java.util;

class ResourceBundleEnumeration implements Enumeration {
    Hashtable contents;
    Enumeration keys;
    Enumeration parentKeys;
    Object current;

    ResourceBundleEnumeration(Hashtable contents, Enumeration parentKeys) {
        this.contents = contents;
        this.keys = contents.keys();
        this.parentKeys = parentKeys;
    }

    public boolean hasMoreElements() {
        if (this.current == null) advance();
        return this.current != null;
    }

    public Object nextElement() {
        if (!hasMoreElements()) throw new NoSuchElementException();
        return advance();
    }

    /**
     * Returns the element looked ahead before and fetches the next one; setting keys or parentKeys
     * to null once exhausted stops later calls on them.
     */
    private Object advance() {
        Object cur = this.current;
        this.current = null;

        if (keys != null) {
            if (keys.hasMoreElements()) this.current = keys.nextElement();
            else keys = null;
        }

        if (this.current == null && parentKeys != null) {
            while (this.current == null) {
                if (parentKeys.hasMoreElements()) {
                    this.current = parentKeys.nextElement();
                    if (contents.containsKey(this.current)) this.current = null;
                } else {
                    parentKeys = null;
                    break;
                }
            }
        }

        return cur;
    }

}
