package java.lang.reflect;

/**
 * Default cstor is private
 */
public final class Constructor implements Member {
    private Class declaringClass;
    private int modifiers;
    private Class[] parameterTypes;
    private Class[] exceptionTypes;

    private int nativeref, nativeoffset;
    /**
     * nativeref is the only field named here. equals and hashCode depend on it alone, so it has to
     * hold a valid value before instances are compared or hashed.
     */
    static final private String[] skel_transientFields={"nativeref"};
    
    private boolean accessible;

    private Constructor() {
    }

    public Class getDeclaringClass() {
        return this.declaringClass;
    }

    public String getName() {
        // A constructor has no name of its own, so the declaring class's name is reported.
        return this.declaringClass.getName();
    }

    public int getModifiers() {
        return this.modifiers;
    }

    public Class[] getParameterTypes() {
        // A copy is returned so callers cannot change the stored parameter types.
        return (Class[])this.parameterTypes.clone();
    }

    public Class[] getExceptionTypes() {
        return (Class[])this.exceptionTypes.clone();
    }

    public boolean equals(Object obj) {
        try {
            Constructor that = (Constructor)obj;
            // Identity is nativeref only. A null argument fails the null check, and any other type
            // is caught as a ClassCastException and answered with false.
            return (that != null && this.nativeref == that.nativeref);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public int hashCode() {
        // Equal nativeref values give equal hashes, which keeps hashCode consistent with equals.
        // For example, 0x1238 >> 3 gives 0x247.
        return (this.nativeref >> 3);
    }
    

    /**
     *
     * Returns the name of a class as it must appear together
     * with import statements (i.e. what you must write to use
     * it always
     * @param clz class for which the name should be returned
     * @return class name with array brackets (e.g. "[[[I" is
     *      returned as "int[][][]"). If <code>clz</code> is
     *      null, a nullpointer exception is thrown
     */
    private String getClassName(final Class clz) {
        // Example: "[[I" passes through two array levels, so depth becomes 2, the component name
        // is "int", and the result is "int[][]".
        StringBuffer buf = new StringBuffer();
        Class toProcess = clz;
        int arrayDepth = 0;
        if (clz != null) {
            while (toProcess != null) {
                if (!toProcess.isArray()) {
                    buf.append(toProcess.getName());
                    // collect dimensions here
                    while (arrayDepth-- > 0) {
                        buf.append("[]");
                    }
                    return buf.toString();
                }
                arrayDepth++;
                toProcess = toProcess.getComponentType();
            }
            // Reached only if an array class reports a null component type.
            throw new InternalError();
        } else {
            throw new NullPointerException();
        }
    }


    public String toString() {
        StringBuffer buf = new StringBuffer();

        // modifiers
        if (Modifier.isPublic(this.modifiers)) {
            buf.append("public ");
        } else  if (Modifier.isPrivate(this.modifiers)) {
            buf.append("private ");
        } else  if (Modifier.isProtected(this.modifiers)) {
            buf.append("protected ");
        }
        // Only the access modifier, class name and parameter list are printed; no throws clause is
        // added.
        buf.append(this.declaringClass.getName());

        buf.append("(");
        // Parameters are separated by a bare comma, with no space.
        for (int i=0; i<this.parameterTypes.length; i++) {
            buf.append(getClassName(this.parameterTypes[i]));
            if (i+1 < this.parameterTypes.length) {
                buf.append(",");
            }
        }
        buf.append(")");
        return buf.toString();
    }


    // native API

    public native Object newInstance(Object[] initargs) throws  InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException ;

    native void skel_restoreObject();
}
