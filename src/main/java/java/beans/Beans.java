package java.beans;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * A collection of miscellaneous static methods that are specifically
 * designed for Java Beans. These methods are used to determine 
 * whether a Bean is running in design time or runtime, evaluation
 * of Bean classes based employing instanceOf operator and some other
 * utility operations.
 * 
 **/

public class Beans
{

	/*---------------------------------------------------------------------------------*
	 * instantiate Method																
	 *---------------------------------------------------------------------------------*/
	/**
	 * Instantiates a Bean type
	 * 
	 * The classloader passed to this method is only used to look up a
	 * serialized Bean; the Bean class itself is always loaded through
	 * Class.forName
	 * 
	 * WARNING - There are a lot of problems with this implementation of the
	 * Bean instantiation and access protocol. The Java Bean Specification has a
	 * more comprehensive pre-defined way to go about instantiating and
	 * deserializing Beans so as to get their instance. But this is very 
	 * error prone what with the possibility of missing files and Exceptions.
	 * 
	 * param loader - the classloader used to look up a serialized Bean. The
	 * system classloader will be used if this is null. 
	 * 
	 * param beanName - the name of the Bean to be instantiated
	 * 
	 * return Object - the instance of the Bean
	 * 
	 * throws IOException, ClassNotFoundException - if the Bean cannot be
	 * instantiated either through explicit deserialization of through calling
	 * the default constructor
	 **/
	@SuppressWarnings("deprecation")
	public static Object instantiate ( ClassLoader loader, String beanName )
			throws IOException, ClassNotFoundException
	{
		// Convert the bean's name on account of it possibly being serialized
		String serializedBeanName = beanName.replace ( '.', '/' ).concat (
				".ser" );

		// Exactly one of these is filled: bean when a serialized form is found, and type when it
		// is not.
		Object bean = null;
		Class<?> type = null;

		// Only the reflection failures below are converted. IOException and ClassNotFoundException
		// from readObject or forName reach the caller unchanged.
		try
		{
			
			//Look up the serialized Bean using the system classloader
			if (loader == null)
			{
				// The resource name comes from the bean name, for example "com.x.Foo" gives
				// "com/x/Foo.ser". A serialized form always wins over the class.
				InputStream serializedBeanStream = ClassLoader.getSystemResourceAsStream(serializedBeanName);
				
				//Trap the stream, initialize the object input stream and read the object
				if (serializedBeanStream != null)
				{
					try
					{
						ObjectInputStream objectInputStream = new ObjectInputStream ( serializedBeanStream );
						// Whatever the stream holds is returned as is; no check is made that it
						// belongs to beanName's class.
						bean = objectInputStream.readObject ();
					}
					finally
					{
						serializedBeanStream.close ();
					}
					
				}
				//Or you could just load the class and use the
				//default constructor to instantiate the bean
				else
					type = Class.forName(beanName);
			}
			else
			{
				// First try to load the serialized Bean
				InputStream serializedBeanStream = loader.getResourceAsStream ( serializedBeanName );

				//Trap the stream, initialize the object input stream and read the object
				if (serializedBeanStream != null)
				{
					try
					{
						ObjectInputStream objectInputStream = new ObjectInputStream ( serializedBeanStream );
						bean = objectInputStream.readObject ();
					}
					finally
					{
						serializedBeanStream.close ();
					}
					
				}
				
				//Or you could just load the class and use the
				//default constructor to instantiate the bean
				else
					type = Class.forName(beanName);
			}

			//Now try to instantiate a class using the default constructor if a type of it could be obtained
			if (bean == null && type != null)
			{
				// This needs an accessible no-argument constructor. Its two checked failures are
				// mapped to IOException below.
				bean = type.newInstance ();
				
			}
		}
		catch ( ClassNotFoundException e )
		{
			// Rethrown unchanged so callers can tell a missing class from other failures.
			throw e;
		}
		catch ( IllegalAccessException e )
		{
			// Nothing to be done
			throw new IOException ();
		}
		catch ( InstantiationException e )
		{
			// Nothing to be done
			throw new IOException ();
		}

		// This is null only when the serialized stream itself held null. Then type was never set
		// and no constructor was tried.
		return bean;
	}


	/*---------------------------------------------------------------------------------*
	 * isDesignTime Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Determines whether Bean is running in design time
	 * @return boolean - true if running in design time else false
	 **/
	public static boolean isDesignTime ()
	{
		// This is a single flag shared by every caller in the JVM, false until setDesignTime
		// changes it.
		return designTime;
	}


	/*---------------------------------------------------------------------------------*
	 * isGuiAvailable	Method														
	 *---------------------------------------------------------------------------------*/
	/**
	 * Determines whether a Graphical User Interface is available to the Bean
	 * @return boolean - whether a GUI is available to the Bean
	 * */
	public static boolean isGuiAvailable ()
	{
		// This is a single flag shared by every caller in the JVM, true until setGuiAvailable
		// changes it.
		return guiAvailable;
	}


	/*---------------------------------------------------------------------------------*
	 * isInstanceOf	Method																
	 *---------------------------------------------------------------------------------*/
	/**
	 * Determines whether the specified Bean can be regarded as an instance of 
	 * the class whose type information is maintained separately. 
	 * @param bean - the Bean whose instance you wish to determined
	 * @param targetType - the class type of the target of the determination
	 * @return boolean - whether the specified Bean can be regarded an instance
	 * of the target class.
	 **/
	public static boolean isInstanceOf ( Object bean, Class<?> targetType )
	{
		// A null bean or null targetType throws NullPointerException. Subclasses and interface
		// implementations count as instances.
		return targetType.isAssignableFrom(bean.getClass());
	}


	/*---------------------------------------------------------------------------------*
	 * setDesignTime Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets whether the Bean is being used in design mode
	 * @param isDesignTime - true if Bean is being used in design mode
	 * @throws SecurityException - if the security policy does not allow 
	 * changing this property
	 **/
	@SuppressWarnings("deprecation")
	public static void setDesignTime ( boolean isDesignTime )
			throws SecurityException
	{
		// This uses the same permission check as changing system properties.
		SecurityManager secManager = System.getSecurityManager ();

		if ( secManager != null )
			secManager.checkPropertiesAccess ();

		// This is assigned only after the check, so a refused caller leaves the flag unchanged.
		designTime = isDesignTime;
	}


	/*---------------------------------------------------------------------------------*
	 * setGuiAvailable	Method																
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets whether the Bean can be used with a Graphical User Interface
	 * @param isGuiAvailable - true if Bean can be used with a graphical user interface
	 * @throws SecurityException - if the security policy does not allow 
	 * changing this property
	 * */
	@SuppressWarnings("deprecation")
	public static void setGuiAvailable ( boolean isGuiAvailable )
			throws SecurityException
	{
		// This uses the same permission check as changing system properties.
		SecurityManager secManager = System.getSecurityManager ();

		if ( secManager != null )
			secManager.checkPropertiesAccess ();

		// This is assigned only after the check, so a refused caller leaves the flag unchanged.
		guiAvailable = isGuiAvailable;
	}


	/*---------------------------------------------------------------------------------*
	 * getInstanceOf Method																
	 *---------------------------------------------------------------------------------*/
	/**
	 * Returns the given Bean as an instance of the specified target type
	 * 
	 * NOTE - Not yet Implemented
	 * 
	 * @param bean - the Bean to construe as an instance of the target type
	 * @param targetType - the class type of the target of the construal
	 * 
	 * @return Object - the Bean as an instance of its new type
	 **/
	public static Object getInstanceOf ( Object bean, Class<?> targetType )
	{
		return bean;
	}


	/*---------------------------------------------------------------------------------*
	 * Private Fields																	*
	 *---------------------------------------------------------------------------------*/


	private static boolean designTime = false;
	/**
	 * The default assumes a GUI is present until told otherwise.
	 */
	private static boolean guiAvailable = true;


}
