/*
 * Wraps a reflected Method with optional parameter descriptors, taking its feature name from the
 * method's name; the one-argument constructor leaves the parameter descriptors null.
 */
package java.beans;

import java.lang.reflect.Method;

public class MethodDescriptor extends FeatureDescriptor
{
    private Method mMethod;
    private ParameterDescriptor[] mParameterDescriptors;

    public MethodDescriptor(Method method)
    {
        this(method, null);
    }

    public MethodDescriptor(Method method, ParameterDescriptor[] parameterDescriptors)
    {
        mMethod = method;
        mParameterDescriptors = parameterDescriptors;
        setName(method.getName());
    }

    public Method getMethod()
    {
        return mMethod;
    }

    public ParameterDescriptor[] getParameterDescriptors()
    {
        return mParameterDescriptors;       
    }
}
