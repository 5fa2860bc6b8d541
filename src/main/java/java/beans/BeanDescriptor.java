package java.beans;

/**
 * A simple class to provide descriptive information about a Bean class
 * and its customizer class. The name of the descriptor is the simple
 * name of the Bean class.
 */
public class BeanDescriptor extends FeatureDescriptor
{

	/*---------------------------------------------------------------------------------*
	 * Constructors																	
	 *---------------------------------------------------------------------------------*/
	/**
	 * Creates a BeanDescriptor for the specified Bean class
	 * @param beanClass - the Bean class
	 */
	public BeanDescriptor ( Class<?> beanClass )
	{
		// Delegates with a null customizer, so getCustomizerClass returns null for descriptors
		// built this way.
		this ( beanClass, (Class<?>) null );
	}

	/*---------------------------------------------------------------------------------*
	 * Constructors																	
	 *---------------------------------------------------------------------------------*/
	/**
	 * Creates a BeanDescriptor for the specified Bean class
	 * @param beanClass - the Bean class
	 * @param customizerClass - the Bean customizer class
	 */
	public BeanDescriptor ( Class<?> beanClass, Class<?> customizerClass )
	{
		mClassBean = beanClass;
		mClassCustomizer = customizerClass;
		// beanClass must not be null; getName throws NullPointerException here, after both fields
		// have already been assigned.
		String className = beanClass.getName();
		// getName separates nested classes with '$', so "a.b.Outer$Inner" gives the name
		// "Outer$Inner".
		int lastDotIndex = className.lastIndexOf ( "." );

		// A class in the default package has no dot, and its whole name is kept. For example,
		// "java.util.Date" becomes "Date".
		if ( lastDotIndex != -1 )
			className = className.substring ( lastDotIndex + 1 );
		setName ( className );
	}

	/*---------------------------------------------------------------------------------*
	 * getBeanClass Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the Bean class
	 * @return Class - the Bean class
	 */
	public Class<?> getBeanClass	()
	{
		return mClassBean;
	}


	/*---------------------------------------------------------------------------------*
	 * getCustomizerClass Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the Bean customizer class
	 * @return Class - the customizer class
	 */
	public Class<?> getCustomizerClass	()
	{
		return mClassCustomizer;
	}

	/*---------------------------------------------------------------------------------*
	 * Private Fields
	 *---------------------------------------------------------------------------------*/
	//Class of the Bean
	private Class<?> mClassBean;

	
	//Class of the Customizer
	private Class<?> mClassCustomizer;

}
