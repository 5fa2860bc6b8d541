package java.beans;

import java.lang.reflect.Method;

/**
 * Describes one property of a Bean: its read and write accessors and type, and whether it is
 * bound or constrained. The verifyDescriptor hooks check the accessors; IndexedPropertyDescriptor
 * overrides them, since an indexed property may lack the plain accessors.
 */

public class PropertyDescriptor extends FeatureDescriptor
{

	/*---------------------------------------------------------------------------------*
	 * Constructors
	 *---------------------------------------------------------------------------------*/
	/**
	 * Looks up the named accessors among the public methods of beanClass: a reader
	 * taking no argument and a writer taking one argument of the reader's type. A null
	 * name stands for no such accessor.
	 * @throws IntrospectionException - if an accessor is missing or malformed
	 **/
	public PropertyDescriptor ( String propertyName, Class<?> beanClass,
			String readMethodName, String writeMethodName )
			throws IntrospectionException
	{
		setName ( propertyName );
		if ( readMethodName != null )
		{
			mReadMethod = findMethod ( beanClass, readMethodName, 0, null );
			verifyDescriptorRead ( mReadMethod, readMethodName );
		}
		if ( writeMethodName != null )
		{
			mWriteMethod = findMethod ( beanClass, writeMethodName, 1,
					mReadMethod == null ? null : mReadMethod.getReturnType () );
			verifyDescriptor ( mWriteMethod, writeMethodName );
		}
	}

	/**
	 * Takes the accessors as given; either may be null.
	 * @throws IntrospectionException - if an accessor is malformed
	 **/
	public PropertyDescriptor ( String propertyName, Method readMethod, Method writeMethod )
			throws IntrospectionException
	{
		setName ( propertyName );
		mReadMethod = readMethod;
		mWriteMethod = writeMethod;
		if ( readMethod != null )
			verifyDescriptorRead ( readMethod, readMethod.getName () );
		if ( writeMethod != null )
			verifyDescriptor ( writeMethod, writeMethod.getName () );
	}

	/*---------------------------------------------------------------------------------*
	 * Accessors
	 *---------------------------------------------------------------------------------*/
	/**
	 * The type the reader returns, else the type the writer takes, else null.
	 **/
	public Class<?> getPropertyType ()
	{
		if ( mReadMethod != null )
			return mReadMethod.getReturnType ();
		if ( mWriteMethod != null )
			return mWriteMethod.getParameterTypes ()[0];
		return null;
	}

	public Method getReadMethod ()
	{
		return mReadMethod;
	}

	public Method getWriteMethod ()
	{
		return mWriteMethod;
	}

	public boolean isBound ()
	{
		return mIsBound;
	}

	public void setBound ( boolean bound )
	{
		mIsBound = bound;
	}

	public boolean isConstrained ()
	{
		return mIsConstrained;
	}

	public void setConstrained ( boolean constrained )
	{
		mIsConstrained = constrained;
	}

	/*---------------------------------------------------------------------------------*
	 * verifyDescriptor Methods
	 *---------------------------------------------------------------------------------*/
	/**
	 * Checks a write accessor: it must exist, take one argument and agree with the
	 * reader's type.
	 * @param methodArg - the accessor method, null if none was found
	 * @param strFunctionID - the accessor's name for the message
	 **/
	void verifyDescriptor ( Method methodArg, String strFunctionID )
			throws IntrospectionException
	{
		if ( methodArg == null )
			throw new IntrospectionException ( "Write accessor function " + strFunctionID + " not found" );
		Class<?> params[] = methodArg.getParameterTypes ();
		if ( params.length != 1 )
			throw new IntrospectionException ( strFunctionID + " must take one argument" );
		if ( mReadMethod != null && mReadMethod.getReturnType () != params[0] )
			throw new IntrospectionException ( "Type mismatch between read and write methods" );
	}

	/**
	 * Checks a read accessor: it must exist, take no argument and return a value.
	 **/
	void verifyDescriptorRead ( Method methArg, String strFunctionID )
			throws IntrospectionException
	{
		if ( methArg == null )
			throw new IntrospectionException ( "Read accessor function " + strFunctionID + " not found" );
		if ( methArg.getParameterTypes ().length != 0 || methArg.getReturnType () == void.class )
			throw new IntrospectionException ( strFunctionID + " is no read accessor" );
	}

	/**
	 * The first public method of beanClass with this name and argument count, and with
	 * argType as its argument when argType is given; null if there is none.
	 **/
	private static Method findMethod ( Class<?> beanClass, String name, int argCount,
			Class<?> argType )
	{
		Method methods[] = beanClass.getMethods ();
		for ( int i = 0; i < methods.length; i++ )
		{
			Class<?> params[] = methods[i].getParameterTypes ();
			if ( methods[i].getName ().equals ( name ) && params.length == argCount
					&& ( argType == null || params[0] == argType ) )
				return methods[i];
		}
		return null;
	}

	/*---------------------------------------------------------------------------------*
	 * Private Fields
	 *---------------------------------------------------------------------------------*/
	private Method mReadMethod;

	private Method mWriteMethod;

	private boolean mIsBound;

	private boolean mIsConstrained;
}
