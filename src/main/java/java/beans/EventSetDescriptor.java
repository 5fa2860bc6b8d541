package java.beans;

import java.lang.reflect.Method;

/**
 * Describes and encapsulates methods relating to an event firing component 
 * implemented by a Java Bean  
 */

public class EventSetDescriptor extends FeatureDescriptor
{

	/*---------------------------------------------------------------------------------*
	 * Constructors																	*
	 *---------------------------------------------------------------------------------*/
	/**
	 * Constructs an EventSetDescriptor object from the basic components involved -
	 * the source class that carries the descriptioned event sets, the name of the 
	 * event set, the listener class targeted by the event set and the name of the method
	 * within the listener that is invoked upon the occurence of the event.
	 * 
	 * This constructor analyzes the source class for its capability to support 
	 * event sets and the methods involved therein.
	 * Specifically, the source class is assumed to support for each event set the 
	 * add<ListenerName> method and the remove<ListenerName> method.
	 * Also the target listener type is assumed to contain a method specified as listenerMethodName.
	 * 
	 * @param sourceClass - the class that carries the described event set
	 * @param eventName - the name of the described event set
	 * @param listenerType - the listener class targeted by the event set
	 * @param listenerMethodName - the eventhandler method within the listener targeted
	 * by the event set
	 * @exception java.beans.IntrospectionException - if the add<ListenerName> or 
	 * remove<ListenerName> methods for the event set cannot be found in the source 
	 * class, or if the listener method cannot be found in the listener type or
	 * the listener method in the listener type does not conform to the Java Bean Specifications
	 **/
	public EventSetDescriptor ( Class<?> sourceClass, String eventName,
			Class<?> listenerType, String listenerMethodName )
			throws IntrospectionException
	{
		// Nulls are rejected before any reflection. eventName is not checked and may be null.
		if ( sourceClass == null )
			throw new NullPointerException ();
		if ( listenerType == null )
			throw new NullPointerException ();
		if ( listenerMethodName == null )
			throw new NullPointerException ();

		// The simple listener name builds both registration names. For example,
		// java.awt.event.ActionListener gives addActionListener and removeActionListener. A
		// listener type whose simple name does not end in "Listener" fails in findSupportMethod.
		String listenerClassName = getClassName ( listenerType );
		// Find the add method supported by the source class
		Method addListenerMethod = findSupportMethod ( sourceClass,
				listenerType, new StringBuffer ( "add" ).append (
						listenerClassName ).toString () );

		// Find the remove method supported by the source class
		Method removeListenerMethod = findSupportMethod ( sourceClass,
				listenerType, new StringBuffer ( "remove" ).append (
						listenerClassName ).toString () );

		// Find the single event handler method supported by the listener type
		Method listenerMethod = findListenerMethod ( listenerType,
				listenerMethodName );

		// Set the specific base components of the EventSetDescriptor
		setName ( eventName );
		// Fields are assigned only after all three lookups succeed.
		mListenerTypeClass = listenerType;
		mAddListenerMethod = addListenerMethod;
		mRemoveListenerMethod = removeListenerMethod;

		// Set the appropriate listener method array and descriptor method array fields of the class
		setMethod ( listenerMethod );
	}


	/*---------------------------------------------------------------------------------*
	 * Constructors																	*
	 *---------------------------------------------------------------------------------*/
	/**
	 * Constructs an EventSetDescriptor object from the basic components involved -
	 * the source class that carries the descriptioned event sets, the name of the 
	 * event set, the listener class targeted by the event set, the name of the methods 
	 * within the listener that are invoked upon the occurence of the various events,
	 * the name of the source class method that serves as the adder of listeners into 
	 * the listener collection, and the name of the source class method that serves as
	 * the remover of listeners.
	 * 
	 * This constructor analyzes the source class for its capability to support 
	 * event sets and the methods involved therein, as well as the listener.
	 * 
	 * @param sourceClass - the class that carries the described event set
	 * @param eventName - the name of the described event set
	 * @param listenerType - the listener class targeted by the event set
	 * @param listenerMethodNames - the method names within the listener targeted
	 * by the event set
	 * @param addListenerMethodName - the method name within the source class 
	 * corresponding to the adder of listeners to the listener collection
	 * @param removeListenerMethodName - the method name within the source class 
	 * corresponding to the remover of listeners from the listener collection
	 * @exception java.beans.IntrospectionException - if the add or remove
	 * methods for the event set cannot be found in the source 
	 * class, or if any of the listener methods cannot be found in the listener type or
	 * the listener method in the listener type does not conform to the Java Bean Specifications
	 **/
	public EventSetDescriptor ( Class<?> sourceClass, String eventName,
			Class<?> listenerType, String[] listenerMethodNames,
			String addListenerMethodName, String removeListenerMethodName )
			throws IntrospectionException
	{
		// The add and remove names are not null-checked here. A null name throws
		// NullPointerException from endsWith in findSupportMethod.
		if ( sourceClass == null )
			throw new NullPointerException ();
		if ( listenerType == null )
			throw new NullPointerException ();
		if ( listenerMethodNames == null )
			throw new NullPointerException ();

		// Find the add method supported by the source class
		Method addListenerMethod = findSupportMethod ( sourceClass,
				listenerType, addListenerMethodName );

		// Find the remove method supported by the source class
		Method removeListenerMethod = findSupportMethod ( sourceClass,
				listenerType, removeListenerMethodName );

		// Set the appropriate listener method array and descriptor method array fields of the class
		setMethods ( listenerType, listenerMethodNames );

		// Set the specific base components of the EventSetDescriptor
		setName ( eventName );
		// Explicit add and remove names must still end in "Listener", so a name such as
		// "addFooHandler" is rejected.
		mListenerTypeClass = listenerType;
		mAddListenerMethod = addListenerMethod;
		mRemoveListenerMethod = removeListenerMethod;
	}


	/*---------------------------------------------------------------------------------*
	 * Constructors																	*
	 *---------------------------------------------------------------------------------*/
	/**
	 * Constructs an EventSetDescriptor object from the basic components involved -
	 * the name of the event set, the listener class targeted by the event set, the array 
	 * of methods defined within the listener that are invoked upon the occurence of 
	 * event set-specific events, the source class method that serves as the 
	 * adder of listeners into the listener collection, and the source class 
	 * method that serves as the remover of listeners. 
	 * 
	 * This constructor is assumed to have been provided with accurate metadata
	 * specifying the add and remove methods of the source class, as well as the
	 * methods of the listener class that enable the handling of the events.
	 * 
	 * @param eventName - the name of the described event set
	 * @param listenerType - the listener class targeted by the event set
	 * @param listenerMethods - the methods within the listener targeted
	 * by the event set
	 * @param addListenerMethod - the method within the source class 
	 * corresponding to the adder of listeners to the listener collection
	 * @param removeListenerMethod - the method within the source class 
	 * corresponding to the remover of listeners from the listener collection
	 * @exception java.beans.IntrospectionException - if the descriptor cannot
	 * be created
	 **/
	public EventSetDescriptor ( String eventName, Class<?> listenerType,
			Method[] listenerMethods, Method addListenerMethod,
			Method removeListenerMethod ) throws IntrospectionException
	{
		// These are checked in this order. eventName may be null.
		if ( addListenerMethod == null )
			throw new NullPointerException ();
		if ( removeListenerMethod == null )
			throw new NullPointerException ();
		if ( listenerMethods == null )
			throw new NullPointerException ();
		if ( listenerType == null )
			throw new NullPointerException ();

		// Set the appropriate listener method array and descriptor method array fields of the class
		setMethods ( listenerMethods );

		// Set the basic components of the EventSetDescriptor
		setName ( eventName );
		// Unlike the name-based constructors, the given add and remove methods are stored without
		// any check of name, parameters or return type.
		mListenerTypeClass = listenerType;
		mAddListenerMethod = addListenerMethod;
		mRemoveListenerMethod = removeListenerMethod;
	}


	/*---------------------------------------------------------------------------------*
	 * Constructors																	*
	 *---------------------------------------------------------------------------------*/
	/**
	 * Constructs an EventSetDescriptor object from the basic components involved -
	 * the name of the event set, the listener class targeted by the event set, the array 
	 * of method descriptors of methods defined within the listener that are invoked upon 
	 * the occurence of event set-specific events, the source class method that 
	 * serves as the adder of listeners into the listener collection, and the 
	 * source class method that serves as the remover of listeners. 
	 * 
	 * This constructor is assumed to have been provided with accurate metadata
	 * specifying the add and remove methods of the source class, as well as the
	 * methods of the listener class that enable the handling of the events.
	 * 
	 * @param eventName - the name of the described event set
	 * @param listenerType - the listener class targeted by the event set
	 * @param listenerMethodDescriptors - the descriptors of the methods within
	 * the listener targeted by the event set
	 * @param addListenerMethod - the method within the source class 
	 * corresponding to the adder of listeners to the listener collection
	 * @param removeListenerMethod - the method within the source class 
	 * corresponding to the remover of listeners from the listener collection
	 * @exception java.beans.IntrospectionException - if the descriptor cannot
	 * be created
	 **/
	public EventSetDescriptor ( String eventName, Class<?> listenerType,
			MethodDescriptor[] listenerMethodDescriptors,
			Method addListenerMethod, Method removeListenerMethod )
			throws IntrospectionException
	{
		// These are checked in this order. A null element inside the descriptor array throws
		// NullPointerException from setMethods instead.
		if ( addListenerMethod == null )
			throw new NullPointerException ();
		if ( removeListenerMethod == null )
			throw new NullPointerException ();
		if ( listenerMethodDescriptors == null )
			throw new NullPointerException ();
		if ( listenerType == null )
			throw new NullPointerException ();

		// Set the appropriate listener method array and descriptor method array fields of the class
		setMethods ( listenerMethodDescriptors );

		// Set the basic components of the EventSetDescriptor
		setName ( eventName );
		// The add and remove methods are stored without any check of name, parameters or return
		// type.
		mListenerTypeClass = listenerType;
		mAddListenerMethod = addListenerMethod;
		mRemoveListenerMethod = removeListenerMethod;
	}


	/*---------------------------------------------------------------------------------*
	 * getAddListenerMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the adder method for the Listener
	 * @return Method - The adder method in the source class
	 **/
	public Method getAddListenerMethod	()
	{
		// This is the Method found or given at construction; it is never null after a constructor
		// completes.
		return mAddListenerMethod;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * getRemoveListenerMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the remover method for the Listener
	 * @return Method - The remover method in the source class
	 **/
	public Method getRemoveListenerMethod	()
	{
		// This is the Method found or given at construction; it is never null after a constructor
		// completes.
		return mRemoveListenerMethod;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * getListenerMethods Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the methods within the listener that are invoked to handle the 
	 * particular events attached to the switch on the occurrence of events
	 * @return Method[] - The methods within the listener
	 **/
	public Method[] getListenerMethods	()
	{
		// This returns the held array itself, so writes by a caller change this descriptor. Index
		// i matches index i of getListenerMethodDescriptors.
		return mListenerMethods;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * getListenerMethodDescriptors Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the methods within the listener that are invoked to handle the 
	 * particular events attached to the switch on the occurrence of events
	 * @return MethodDescriptor[] - The descriptors of methods within the listener
	 * as enclosed in a MethodDescriptor
	 **/
	public MethodDescriptor[] getListenerMethodDescriptors	()
	{
		// This returns the held array itself, parallel to getListenerMethods.
		return mListenerMethodDescriptors;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * isInDefaultEventSet Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves whether the particular event set upon which this method is invoked upon
	 * is part of the default set of event sets
	 * @return boolean - true if the event set is part of the default set
	 **/
	public boolean isInDefaultEventSet	()
	{
		// This is true unless setInDefaultEventSet(false) was called, because the field starts as
		// true.
		return mIsInDefaultEventSet;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * setInDefaultEventSet Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets whether the particular event set upon which this method is invoked upon
	 * is part of the default set of event sets
	 * @param inDefaultEventSet - true if the event set is part of the default set
	 **/
	public void setInDefaultEventSet	(boolean inDefaultEventSet)
	{
		// This only records the flag; nothing in this class reads it back except
		// isInDefaultEventSet.
		mIsInDefaultEventSet = inDefaultEventSet;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * getListenerType Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the listener class corresponding to a particular event set set
	 * @return Class - The listener class
	 **/
	public Class<?> getListenerType	()
	{
		// This is never null after a constructor completes, since every constructor rejects a null
		// listener type.
		return mListenerTypeClass;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * setUnicast Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets whether a particular event set is unicast or multicast. If an event set is unicast
	 * then only one call to its adder method by the source class can be performed prior to 
	 * a call to its remover. Multiple calls to the adder is permitted on a multicast 
	 **/
	public void setUnicast	(boolean isUnicast)
	{
		// This only records the flag. The adder is not wrapped, and repeated adds are not
		// prevented here.
		mIsUnicast = isUnicast;
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * isUnicast Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves whether a particular event set is unicast or multicast. If an event set
	 * is unicast then only one call to its adder method by the source class can be performed prior to 
	 * a call to its remover. Multiple calls to the adder is permitted on a multicast 
	 **/
	public boolean isUnicast	()
	{
		// This is false until setUnicast(true), because the field has no initializer.
		return mIsUnicast;
	}
	
	/*---------------------------------------------------------------------------------*
	 * getClassName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Utility method to retrieve the simple name of a particular class
	 * @param typeClass - the class whose name is wanted
	 * @return String - the class name without its package
	 * @NameOfCalledModule - constructor
	 **/
	private String getClassName	(Class<?> typeClass)
	{
		// This guards the name split below.
		if (typeClass == null)
			throw new NullPointerException ();
		
		//Get the entire name of the class
		String className = typeClass.getName();
		
		//Separate the package from the name of the class
		if (className.lastIndexOf('.') != -1)
			className = className.substring(className.lastIndexOf('.') + 1);
		
		// For example, "java.util.EventListener" gives "EventListener". A name without a dot is
		// returned whole.
		return className;
	}
	
	/*---------------------------------------------------------------------------------*
	 * findSupportMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Finds the registration/deregistration support methods within a class according to the 
	 * Java Beans specification
	 * 
	 * @param sourceClass - the class expected to carry the methods
	 * @param listenerType - the type of the single parameter of the method
	 * @param methodName - the method being sought in the class
	 * 
	 * @throws IntrospectionException - if support for the method is not found according to the 
	 * Java Beans specification
	 * 
	 * @return Method - the support method being sought
	 * 
	 * @NameOfCalledModule - constructor
	 **/
	private Method findSupportMethod ( Class<?> sourceClass,
			Class<?> listenerType, String methodName )
			throws IntrospectionException
	{
		//Check that the method name ends with "Listener"
		if (!methodName.endsWith("Listener"))
			throw new IntrospectionException(new StringBuffer(
					"Class name ").append(methodName).append(" does not end with \"Listener\"").toString());
		
		//Get the method
		Method method = null;
		// This requires exactly one parameter of exactly listenerType. A method taking a supertype
		// or subtype of the listener is not found.
		try
		{
			// getMethod sees public methods only, including inherited ones.
			method = sourceClass.getMethod(methodName, new Class[] {listenerType}); 
			
			//Conform to the Java Beans specification that these methods should not carry a return value
			if (!method.getReturnType().getName().equals("void"))
				throw new IntrospectionException(new StringBuffer("Method ").
						append(methodName).append(" should not return a value").toString());
		}
		catch (NoSuchMethodException e)
		{
			// The lookup failure becomes an IntrospectionException that names the missing method.
			throw new IntrospectionException(new StringBuffer("Could not find support method ").
					append(methodName).toString());
		}
		
		// The method is public, takes one listenerType parameter and returns void.
		return method;
	}

	/*---------------------------------------------------------------------------------*
	 * findListenerMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Finds the method specified within the listener according to the 
	 * Java Beans specification
	 * 
	 * @param listenerType - the type of the listener to find the method in
	 * @param methodName - the method being sought in the listener
	 * 
	 * @throws IntrospectionException - if support for the method is not found according to the 
	 * Java Beans specification
	 * 
	 * @return Method - the listener method being sought
	 * 
	 * @NameOfCalledModule - constructor
	 **/
	private Method findListenerMethod (	Class<?> listenerType, String methodName )
			throws IntrospectionException
	{
		//Get all the methods implemented by the listener
		Method[] methods = listenerType.getMethods ();

		//Look for the single method that is invoked to handle event switching
		//That method is identifiable as not returning a value and having only one parameter
		for (int methodIndex = 0; methodIndex < methods.length; ++methodIndex)
		{
			// The first overload in getMethods order with one parameter and a void return wins.
			// That order is unspecified, so the choice among several such overloads is not fixed.
			// The parameter type itself is not checked.
			if (methods[methodIndex].getName().equals(methodName) 
					&& methods[methodIndex].getParameterTypes().length == 1
					&& methods[methodIndex].getReturnType().getName().equals("void"))
				return methods[methodIndex];
		}
		
		// This is thrown when no public method of that name takes one parameter and returns void.
		throw new IntrospectionException(new StringBuffer("Could not find method ").
				append(methodName).append(" taking a single parameter").toString());
	}

	
	/*---------------------------------------------------------------------------------*
	 * setMethods Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the methods within the listener targeted by the event set and the method descriptors
	 * that correspond to those methods.
	 * 
	 * @param methodDescriptors - the MethodDescriptor array enclosing the appropriate methods
	 * within the listener
	 **/
	private void setMethods ( MethodDescriptor[] methodDescriptors )
	{
		// An empty array gives empty arrays, which is not an error.
		int count = methodDescriptors.length;

		// New arrays are made, so later changes to the caller's array do not reach this
		// descriptor. The MethodDescriptor objects themselves are shared.
		mListenerMethodDescriptors = new MethodDescriptor[count];
		mListenerMethods = new Method[count];
		
		for (int methodIndex = 0; methodIndex < count; ++methodIndex)
		{
			mListenerMethodDescriptors[methodIndex] = methodDescriptors[methodIndex];
			// A null element throws NullPointerException here.
			mListenerMethods[methodIndex] = methodDescriptors[methodIndex].getMethod();
		}
	}


	/*---------------------------------------------------------------------------------*
	 * setMethods	Method																
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the methods within the listener targeted by the event set and the method descriptors
	 * that correspond to those methods.
	 * 
	 * @param methods - the methods within the listener
	 **/
	private void setMethods ( Method[] methods )
	{
		int count = methods.length;

		mListenerMethodDescriptors = new MethodDescriptor[count];
		mListenerMethods = new Method[count];
		
		for (int methodIndex = 0; methodIndex < count; ++methodIndex)
		{
			// A descriptor is built for each Method so the two arrays stay parallel.
			mListenerMethodDescriptors[methodIndex] = new MethodDescriptor(methods[methodIndex]);
			mListenerMethods[methodIndex] = methods[methodIndex];
		}
	}


	/*---------------------------------------------------------------------------------*
	 * setMethods Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the methods within the listener targeted by the event set and the method descriptors
	 * that correspond to those methods.
	 * 
	 * @param listenerType - the type of the listener to find the methods in
	 * @param methodNames - the names of the methods being sought in the listener
	 * 
	 * @throws IntrospectionException - if support for a method is not found according to the 
	 * Java Beans specification
	 **/
	private void setMethods ( Class<?> listenerType, String[] methodNames )
			throws IntrospectionException
	{
		// Each name is looked up on its own. Duplicate names give duplicate entries, and the first
		// unknown name throws.
		int count = methodNames.length;

		mListenerMethodDescriptors = new MethodDescriptor[count];
		mListenerMethods = new Method[count];
		
		for (int methodIndex = 0; methodIndex < count; ++methodIndex)
		{
			Method method = findListenerMethod(listenerType, methodNames[methodIndex]);
			mListenerMethodDescriptors[methodIndex] = new MethodDescriptor(method);
			mListenerMethods[methodIndex] = method;
		}
	}
	
	
	/*---------------------------------------------------------------------------------*
	 * setMethod Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the method within the listener invoked to handle the event corresponding to
	 * this event set, together with a MethodDescriptor object
	 * capturing the data corresponding to this method.
	 * 
	 * @param method - the single method within the listener
	 **/
	private void setMethod ( Method method )
	{
		// Single-element parallel arrays keep the same shape as the multi-method constructors.
		mListenerMethodDescriptors = new MethodDescriptor[1];
		mListenerMethods = new Method[1];
		
		mListenerMethodDescriptors[0] = new MethodDescriptor(method);
		mListenerMethods[0] = method;
		
	}


	/*---------------------------------------------------------------------------------*
	 * Private Fields																	*
	 *---------------------------------------------------------------------------------*/
	//Method for adding listener
	private Method mAddListenerMethod;
	
	//Method for removing listener
	private Method mRemoveListenerMethod;
	
	//List of methods of interest in listener
	private Method[] mListenerMethods;
	
	//List of descriptors of methods of interest in listener
	private MethodDescriptor[] mListenerMethodDescriptors;
	
	//Class of listener
	private Class<?> mListenerTypeClass;
	
	//Whether event is multicast or unicast
	private boolean mIsUnicast;
	
	//Whether event is in the default event set
	private boolean mIsInDefaultEventSet = true;
	
}
