package java.beans;

import java.lang.reflect.Method;

/**
 * Specialized PropertyDescriptor for indexed properties
 */

public class IndexedPropertyDescriptor extends PropertyDescriptor
{

	/*---------------------------------------------------------------------------------*
	 * IndexedPropertyDescriptor Constructor
	 *---------------------------------------------------------------------------------*/
	/**
	 * Constructor for usage by Introspector
	 * @param strPropertyName - the property id
	 * @param propertyType - the Bean to which the property applies
	 * @throws IntrospectionException - if a method to G/S the property
	 * cannot be found
	 **/
	public IndexedPropertyDescriptor	( String strPropertyName,
			Class<?> propertyType ) throws IntrospectionException
	{
		// The same names serve both the simple and the indexed accessors. For example, "items"
		// gives getItems and setItems, and the two kinds are told apart by parameters. Only the
		// first character is upper-cased, so "xPos" gives getXPos.
		this(strPropertyName, propertyType, new StringBuffer("get").
				append(capitalizeName(strPropertyName)).toString(), 
			new StringBuffer("set").append(capitalizeName(strPropertyName)).toString(), 
				new StringBuffer("get").append(capitalizeName(strPropertyName)).toString(), 
				new StringBuffer("set").append(capitalizeName(strPropertyName)).toString());
	}


	/*---------------------------------------------------------------------------------*
	 * Constructors 
	 *---------------------------------------------------------------------------------*/
	/**
	 * This constructor takes the name of a simple property, and method
	 * names for reading and writing the property, plus method names for 
	 * reading and writing an array value.
	 * 
	 * If the array read and write methods are invalid, then an 
	 * IntrospectionException is thrown. If either array read or 
	 * write methods fail to follow the correct calling convention,
	 * then an IntrospectionException is thrown.
	 * 
	 * @param strPropertyName - the name of the property.
	 * @param propertyClass - the Bean class that this property applies to
	 * @param readMethodName - the name of the simple read method
	 * @param writeMethodName - the simple write method name
	 * @param indexReadMethodName - the array read method name
	 * @param indexWriteMethodName - the array write method name
	 * @NameOfCalledModule - constructor
	 * @throws IntrospectionException - if methods don't favor the naming
	 * conventions
	 */
	public IndexedPropertyDescriptor ( String strPropertyName, 
			Class<?> propertyClass, String readMethodName, String writeMethodName,
			String indexReadMethodName, String indexWriteMethodName) 
		throws IntrospectionException 
	{
		// The superclass part is built first, because CreateWithAccessorMethods compares against
		// getPropertyType.
		super (strPropertyName, propertyClass, readMethodName, writeMethodName);

		try 
		{   
            //Create the Method objects for the indexed read and write methods
            Method indexedReadMethod = null,                
                    indexedWriteMethod = null;      
            // This stays null when no indexed read name is given. The write method is then matched
            // by name and parameter count only.
            Class<?> indexType = null;
            
            if (indexReadMethodName != null)            //If the read method's exist
            {
            	// The index parameter must be exactly int; a getter taking Integer or long is not
            	// found.
            	Class<?>[] readParamTypes = { int.class };
            	// A missing method throws NoSuchMethodException, which is mapped to
            	// IntrospectionException below.
            	indexedReadMethod = propertyClass.getMethod(indexReadMethodName, readParamTypes);
            	if (indexedReadMethod == null)
                    throw new IntrospectionException(
                            "Indexed read accessor function not found");
                else
                {
                    //get the type of the indexed property in the accessor function
                    indexType = indexedReadMethod.getReturnType();  
                }
            }
                
            
            //If a indexed write method is present, look it up by name
            if (indexWriteMethodName != null) {
                // This returns the first public two-argument method with this name. Its parameter
                // types are checked later in CreateWithAccessorMethods.
                indexedWriteMethod = findIndexedWriteMethod (propertyClass,
                    indexWriteMethodName, indexType);   
                // This is null when no public method with that name takes two parameters.
                if (indexedWriteMethod == null)
                    throw new IntrospectionException(
                            "Indexed write accessor function not found");  
            }

            // Both methods may be null when both names are null. The array-type check in
            // CreateWithAccessorMethods still runs.
            CreateWithAccessorMethods(strPropertyName, indexedReadMethod,
            		indexedWriteMethod);
        } 
		catch (NoSuchMethodException e) 
		{
            // In this constructor, only the indexed read lookup throws NoSuchMethodException.
            throw new IntrospectionException("Indexed accessor function not found");
        }
	} 


	/*---------------------------------------------------------------------------------*
	 * Constructors 
	 *---------------------------------------------------------------------------------*/
	/**
	 * This constructor takes the name of a simple property, and Method
	 * objects for reading and writing the property, plus Method objects for
	 * reading and writing an indexed value. The four Method objects
	 * must all be defined on the same class.
	 * 
	 * If the array read and write methods are invalid, then an 
	 * IntrospectionException is thrown. If either array read or 
	 * write methods fail to follow the correct calling convention,
	 * then an IntrospectionException is thrown.
	 * 
	 * @param propertyName - the name of the property.
	 * @param readMethod - the simple read method for this property
	 * @param writeMethod - the simple write method for this property
	 * @param indexedReadMethod - the method for reading an indexed value
	 * @param indexedWriteMethod - the method for writing an indexed value
	 * @NameOfCalledModule - constructor
	 * @throws IntrospectionException - if methods don't favor the naming
	 * conventions
	 */
	public IndexedPropertyDescriptor(String propertyName,
	     Method readMethod, Method writeMethod,
	     		Method indexedReadMethod, Method indexedWriteMethod) 
		throws IntrospectionException 
	{
		// The simple accessors are set first, so the property type is known for the array check
		// that follows.
		super (propertyName, readMethod, writeMethod);

		//Instantiate the member variables after validating the indexed accessors
		CreateWithAccessorMethods (propertyName, indexedReadMethod, 
				indexedWriteMethod);
	} 


	/*---------------------------------------------------------------------------------*
	 * CreateWithAccessorMethods Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Initializes the indexed part of the descriptor given the required method objects
	 * This method checks the signatures of the indexed accessor functions
	 * and that they agree with the property type.
	 * @NameOfCalledModule - IndexedPropertyDescriptor
	 * @param propertyName - the name of the property
	 * @param indexedReadMethod - the indexed read method
	 * @param indexedWriteMethod - the indexed write method
	 * @throws IntrospectionException - if naming conventions are violated
	 **/
	private void CreateWithAccessorMethods ( String propertyName,
			Method indexedReadMethod, Method indexedWriteMethod)
			throws IntrospectionException
	{
		// This stays null when neither indexed accessor is given.
		Class<?> indexedPropertyType = null;
		
		if ( indexedReadMethod != null )
		{
			//Check for getter stylistic conformance
			Class<?> parameterTypes[] = indexedReadMethod.getParameterTypes();
			// An indexed getter takes exactly one argument, the index.
			if ( parameterTypes.length != 1 )
				throw new IntrospectionException( new StringBuffer(
					"When creating IndexedPropertyDescriptor using ").append(
						indexedReadMethod.getName()).append(": was expecting " +
								"one integer parameter but got ").append(
					indexedReadMethod.getParameterTypes().length).append(
					" parameters").toString());

			//The index parameter of the getter must be an int
			if ( parameterTypes[0] != int.class )
				throw new IntrospectionException(
					"When creating IndexedPropertyDescriptor: parameters[0] != Integer.TYPE");
			
			//Get the indexed property type from the getter
			indexedPropertyType = indexedReadMethod.getReturnType();
			// A void getter leaves no element type to compare with the setter or the array.
			if ( indexedPropertyType == void.class )
				throw new IntrospectionException(
					"When creating IndexedPropertyDescriptor: read method type==void" );
		}

		//Check for setter stylistic conformance
		if ( indexedWriteMethod != null )
		{
			// An indexed setter takes exactly (int index, element value). Its return type is not
			// checked.
			Class<?> parameterTypes[] = indexedWriteMethod.getParameterTypes();
			//This is just a validity check
			if ( parameterTypes.length != 2 )
				throw new IntrospectionException( new StringBuffer("").append(
					indexedWriteMethod.getName()).append( " has invalid parameter count").toString());

			//The index parameter of the setter must be an int
			if ( parameterTypes[0] != int.class )
				throw new IntrospectionException(
					"When creating IndexedPropertyDescriptor: parameters[0] != Integer.TYPE");

			//Get the indexed type from the setter
			if ( indexedPropertyType != null )
			{
				//Check for parameter setter and getter match
				if ( indexedPropertyType != parameterTypes[1] )
					throw new IntrospectionException( "mismatched reader/writer" );
			}
			else
				indexedPropertyType = parameterTypes[1];
		}

		// Fields are assigned before the final check; a failing check still aborts construction.
		mIndexedReadAccessorMethod = indexedReadMethod;
		mIndexedWriteAccessorMethod = indexedWriteMethod;
		mPropertyElementTypeClass = indexedPropertyType;

		//Ensure that the indexed property type just found from the indexed functions
		//matches the component type of the property
		Class<?> type = getPropertyType ();
		// The simple property must be an array of exactly the indexed element type. For example,
		// String[] requires String, and int is not matched by Integer. If the simple property type
		// is null the check is skipped. An array type with no indexed accessors fails, since the
		// element type is then null.
		if (type != null && (!type.isArray()
				|| type.getComponentType() != mPropertyElementTypeClass))
			throw new IntrospectionException( "non-indexed method");
	}


	/*---------------------------------------------------------------------------------*
	 * getIndexedReadMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the method (if any) used to read an indexed property value
	 * @return Method - the method used to read the indexed property.
	 * This method will return null if the property isn't indexed
	 **/
	public Method getIndexedReadMethod() 
	{
        // This is null when no indexed read method was given.
        return mIndexedReadAccessorMethod;
    }


	/*---------------------------------------------------------------------------------*
	 * getIndexedWriteMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the method (if any) used to write an indexed property value
	 * @return Method - the method used to write the indexed property.
	 * This method will return null if the property isn't indexed
	 **/
    public Method getIndexedWriteMethod() 
    {
        // This is null when no indexed write method was given.
        return mIndexedWriteAccessorMethod;
    }


	/*---------------------------------------------------------------------------------*
	 * getIndexedPropertyType Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the type of the indexed property.
	 * @return Class<?> - the indexed property type as a Class Object.
	 **/
    public Class<?> getIndexedPropertyType() 
    {
        // This is taken from the getter's return type, or from the setter's value parameter when
        // there is no getter. It is null when neither exists.
        return mPropertyElementTypeClass;
    }


	/*---------------------------------------------------------------------------------*
	 * findIndexedWriteMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Finds an indexed write method given the name of the method. The
	 * first public method with that name taking two parameters is returned.
	 * @NameOfCalledModule - constructor
	 * @param propertyClass - the class to which the indexed component of
	 * the property belongs
	 * @param indexedWriteMethodName - the name of the indexed write method
	 * @param indexedTypeClass - the expected type of the indexed property
	 * if known
	 **/
	@SuppressWarnings("unused")
	private Method findIndexedWriteMethod ( Class<?> propertyClass,
			String indexedWriteMethodName, Class<?> indexedTypeClass )
	{
		//Get all the public methods of the bean
		Method[] definedMethods = propertyClass.getMethods();

		//Since overloading of write methods by the array key is possible, perform
		//an appropriate switch
		for (int methodIndex = 0; 
			methodIndex < definedMethods.length; ++methodIndex)
		{
			// Only the name and parameter count are compared. Among overloads, the first in
			// getMethods order wins, and that order is unspecified.
			if (definedMethods[methodIndex].getName().equals(
					indexedWriteMethodName) && definedMethods[methodIndex].
						getParameterTypes().length == 2)		//Index and value parameters
			{
				//Method found
				return definedMethods[methodIndex];
			}
		}
		// The caller turns a null result into an IntrospectionException.
		return null;
	}

	/*---------------------------------------------------------------------------------*
	 * findIndexedReadMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Finds an indexed read method given the name of the method and 
	 * the property's expected indexed property type if known
	 * @param propertyClass - the class to which the indexed component of
	 * the property belongs
	 * @param readMethodName - the name of the indexed read method without
	 * its "is" or "get" prefix
	 * @param readMethodTypeClass - the expected type of the indexed property
	 * if known
	 **/
	@SuppressWarnings("unused")
	private Method findIndexedReadMethod (	Class<?> propertyClass, String readMethodName, 
			Class<?>	readMethodTypeClass )
	{

		//Create the parameter list for the indexed property read method
		Class<?>[] readParamTypes = { int.class };
		Method indexedReadMethod = null;

		//If the indexed property type is boolean, then try
		//first to get the "is" version of the method. If 
		//not present, default to the standard "get" method
		if (readMethodTypeClass != null && readMethodTypeClass.equals (Boolean.TYPE))
		{
			try 
			{
				indexedReadMethod = propertyClass.getMethod ("is" + readMethodName, readParamTypes);
			} 
			catch (NoSuchMethodException e) 
			{
			}
		}

		//If the is method isn't present, try the get as default
		if (indexedReadMethod == null) 
		{
			try 
			{
				indexedReadMethod = propertyClass.getMethod ("get" + readMethodName, readParamTypes);
			} 
			catch (NoSuchMethodException ee) 
			{
				indexedReadMethod = null;
			}
		}
		return indexedReadMethod;
	}

	/*---------------------------------------------------------------------------------*
	 * capitalizeName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Capitalizes the first character of the name
	 * @NameOfCalledModule - constructor
	 * @param strOriginalName - the name to perform the capitalization on
	 * @return String - the capitalized name
	 **/
	static String capitalizeName(String strOriginalName) 
	{
		// A null or empty name is returned unchanged.
		if (strOriginalName == null || strOriginalName.length() == 0) 
		{
			return strOriginalName;
		}
		// Only the first character changes, for example "url" becomes "Url". The rest of the name
		// keeps its case.
		char chrFirst = Character.toUpperCase(strOriginalName.charAt(0));

		if (strOriginalName.length() >= 1) 
		{
			return new String(new StringBuffer().append(chrFirst).append(strOriginalName.substring(1)).toString());
		}
		else
		{
			return new String(new StringBuffer().append(chrFirst).append("").toString());
		}
	}


	/*---------------------------------------------------------------------------------*
	 * verifyDescriptor Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Hook for verifying accessor functions; performs no checks here
	 * @param methodArg - the accessor method
	 * @param strFunctionID - accessor function ID
	 * @throws IntrospectionException - on violations
	 **/
	void verifyDescriptor	(Method methodArg,	String strFunctionID) 
		throws IntrospectionException 
	{

	}

	/*---------------------------------------------------------------------------------*
	 * verifyDescriptorRead Method
	 *---------------------------------------------------------------------------------*/
	void verifyDescriptorRead(Method methArg,	String strFunctionID) 
			throws IntrospectionException 
	{

	}

	/*---------------------------------------------------------------------------------*
	 * Private Fields																	
	 *---------------------------------------------------------------------------------*/
	//The indexed read method for this property
	private Method mIndexedReadAccessorMethod;
	
	//The indexed write method for this property
	private Method mIndexedWriteAccessorMethod;
	
	//The indexed property type for this property
	private Class<?> mPropertyElementTypeClass;

} //IndexedPropertyDescriptor
