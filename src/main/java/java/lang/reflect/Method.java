/*
 * Reflective description of one method. Getters expose the stored declaring class, modifiers, name
 * and return type, and hand out clones of the parameter and exception type arrays. Equality rests
 * on nativeref alone. toString assembles a signature from the modifier bits, the return and
 * parameter types rendered by getClassName, and the declared exceptions, while calling the method
 * is left to the native invoke.
 */
package java.lang.reflect;

/**
 * Default cstor is private
 * @see Class#getMethods
 * @see Class#getMethod
 */
public final class Method implements Member {
    private Class declaringClass;
    private int modifiers;
    private Class returnType;
    private String name;
    private Class[] parameterTypes;
    private Class[] exceptionTypes;

    private int nativeref, nativeoffset;
    static final private String[] skel_transientFields={"nativeref"};

    private boolean accessible;
    
    private Method() {
    }




    public Class getDeclaringClass() {
        return this.declaringClass;
    }

    public String getName() {
        return this.name;
    }

    public int getModifiers() {
        return this.modifiers;
    }

    public Class getReturnType() {
        return this.returnType;
    }


    /**
     * Returns a clone so a caller that changes the returned array cannot alter this Method's
     * parameter list or its toString output.
     */
    public Class[] getParameterTypes() {
        return (Class[])this.parameterTypes.clone();
    }

    public Class[] getExceptionTypes() {
        return (Class[])this.exceptionTypes.clone();

    }


    /**
     * A null argument fails the that != null test, a non-Method is caught as ClassCastException,
     * and only nativeref is compared.
     */
    public boolean equals(Object obj) {
        try {
            Method that = (Method)obj;
            return (that != null && this.nativeref == that.nativeref);
        } catch (ClassCastException e) {
            return false;
        }
    }


    /**
     * Shifting nativeref keeps the hash consistent with equals, which compares nativeref only.
     */
    public int hashCode() {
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
        // Non-array classes go straight to getName. For an array the loop peels one component type
        // per level and counts it: for "[[[I" the depth reaches 3 at int, giving "int" plus three
        // "[]".
        if (clz.isArray()) {
            try {
                StringBuffer buf = new StringBuffer();
                Class toProcess = clz;
                int arrayDepth = 0;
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
                return buf.toString();
            } catch (Throwable t) {
                // fall back to the plain class name
            }
        }
        // Also reached when building the bracket form threw, in which case the raw getName form
        // such as "[[I" is returned.
        return clz.getName();

    }


    /**
     * Only the first of public, private, protected is printed, and the other words follow in the
     * fixed order abstract, static, final, synchronized, native. Parameters are joined with bare
     * commas, so a public static int max(int, int) in class Util prints as "public static int
     * Util.max(int,int)".
     */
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
        if (Modifier.isAbstract(this.modifiers)) {
            buf.append("abstract ");
        }
        if (Modifier.isStatic(this.modifiers)) {
            buf.append("static ");
        }
        if (Modifier.isFinal(this.modifiers)) {
            buf.append("final ");
        }
        if (Modifier.isSynchronized(this.modifiers)) {
            buf.append("synchronized ");
        }
        if (Modifier.isNative(this.modifiers)) {
            buf.append("native ");
        }
        buf.append(getClassName(this.returnType));
        buf.append(" ");
        buf.append(this.declaringClass.getName());
        buf.append(".");
        buf.append(this.name);
        buf.append("(");
        for (int i=0; i<this.parameterTypes.length; i++) {
            buf.append(getClassName(this.parameterTypes[i]));
            if (i+1 < this.parameterTypes.length) {
                buf.append(",");
            }
        }
        buf.append(")");
        // The throws clause appears only when exceptions are declared, and exception names use
        // plain getName since a Throwable type is never an array.
        if (this.exceptionTypes.length > 0) {
            buf.append(" throws ");
            for (int i=0; i<this.exceptionTypes.length; i++) {
                buf.append(this.exceptionTypes[i].getName());
                if (i+1 < this.exceptionTypes.length) {
                    buf.append(",");
                }
            }
        }
        return buf.toString();
    }

    // native API

    public native Object invoke(Object o, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;

    native void skel_restoreObject();
}
