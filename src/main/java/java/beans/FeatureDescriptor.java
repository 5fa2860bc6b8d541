package java.beans;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The FeatureDescriptor class is the parent class of other classes
 * like MethodDescriptor, EventSetDescriptor, and PropertyDescriptor. It is used 
 * to provide descriptive information about properties, methods and events 
 */

public class FeatureDescriptor
{

	/*---------------------------------------------------------------------------------*
	 * Constructors																	
	 *---------------------------------------------------------------------------------*/
	public FeatureDescriptor	()
	{
		//Instantiate the properties container
		mHashProperties = new Hashtable();
	}

	/* ---------------------------------------------------------------------------------*
	 * getShortDescription Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the short description for this feature. This defaults
	 * to the same as the display name
	 * @return String - the short description for the feature
	 **/
	public String getShortDescription()
	{
		//Return the display name if short description is unavailable
		if (mStrShortDescription == null)
			return getDisplayName ();
		else
			return mStrShortDescription;
	}

	/* ---------------------------------------------------------------------------------*
	 * getName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the name of the particular feature described by
	 * the <code>FeatureDescriptor</code>
	 * @return String - the feature name
	 **/
	public String getName()
	{
		// This is null until setName is called.
		return mStrName;
	}

	/*---------------------------------------------------------------------------------*
	 * setHidden Method 
	 *---------------------------------------------------------------------------------*/
	/**
	 * Used by the BeanInfo classes to establish if the particular
	 * feature described by the FeatureDescriptor object is hidden
	 * from view.
	 * @param isHidden - true if feature is hidden else false
	 */
	public void setHidden( boolean isHidden )
	{
		// The field starts as false.
		this.mIsHidden = isHidden;
	}

	/* ---------------------------------------------------------------------------------*
	 * setValue Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Associates the feature descriptor with the particular value
	 * compatible with the type of the feature
	 * @param strKey - the id of the feature value
	 * @param objValue - the value for that key
	 **/
	public void setValue ( String strKey, Object objValue )
	{
		// Hashtable rejects a null key or null value with NullPointerException. An existing key
		// has its value replaced.
		mHashProperties.put( strKey,  objValue);
	}

	/*---------------------------------------------------------------------------------*
	 * attributeNames Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves an enumeration of the attribute names associated
	 * with this feature descriptor
	 * @return Enumeration - the attribute names
	 **/
	public Enumeration	attributeNames()
	{
		// The enumeration order is unspecified and follows the Hashtable's keys.
		return mHashProperties.keys();
	}

	/*---------------------------------------------------------------------------------*
	 * getDisplayName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves the name of the particular feature described by
	 * the <code>FeatureDescriptor</code> to be presented in manners
	 * suitable to be read by humans. This defaults to the same as 
	 * the feature name.
	 * @return String - the display name for the feature
	 **/
	public String	getDisplayName()
	{
		// The fallback chain is short description, then display name, then name. All of them are
		// null until setName is called.
		if (mStrDisplayName == null)
			return mStrName;
		else
			return mStrDisplayName;
	}

	/*---------------------------------------------------------------------------------*
	 * getValue Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Retrieves a value compatible with the type of the feature
	 * associated with the given key string. Examples of need for this
	 * could be Toolboxes where literal images of Built-in Component 
	 * types are required
	 * @param strKey - the key string associated with the value 
	 * @return Object - the value associated with the given key
	 **/
	public Object getValue ( String strKey )
	{
		// A missing key gives null, and a null key throws NullPointerException.
		return mHashProperties.get(strKey);
	}

	/* ---------------------------------------------------------------------------------*
	 * Private Fields																	*
	 *---------------------------------------------------------------------------------*/
	//The internal name of the feature
	private String mStrName;
	
	//The (readable) name of the feature
	private String mStrDisplayName;
	
	//Description of the feature
	private String mStrShortDescription;
	
	//Whether feature should be displayed
	private boolean mIsHidden;
	
	//Whether feature is intended for expert users
	private boolean mExpertUser;
	
	//Container for other properties
	private Hashtable mHashProperties;

	/* ---------------------------------------------------------------------------------*
	 * isExpert Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Used by BeanInfo classes to determine whether a feature is intended
	 * to be used by experts and not novice users
	 * @return boolean - true if feature is meant for experts else false
	 */
	public boolean isExpert()
	{
		// This is false until setExpert(true) is called.
		return mExpertUser;
	}

	/* ---------------------------------------------------------------------------------*
	 * isHidden Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Used by the BeanInfo classes to establish if the particular
	 * feature described by the FeatureDescriptor object is hidden
	 * from view.
	 * @return boolean - true if feature is hidden else false
	 */
	public boolean	isHidden()
	{
		// This is false until setHidden(true) is called.
		return mIsHidden;
	}

	/*---------------------------------------------------------------------------------*
	 * setName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the internal name of the feature
	 * @param featureName - the internal feature name
	 **/
	public void setName ( String featureName )
	{
		// Null is accepted. Display name and short description fall back to this value when they
		// are unset.
		mStrName = featureName;
	}

	/*---------------------------------------------------------------------------------*
	 * setExpert Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Used by BeanInfo classes to make a feature experts-only
	 * @param expertUse - true if feature is to be experts-only
	 */
	public void setExpert  ( boolean expertUse )
	{
		// This only records the flag.
		mExpertUser = expertUse;
	}

	/*---------------------------------------------------------------------------------*
	 * setDisplayName Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the readable name of the feature
	 * @param featureDisplayName - the readable name of the feature
	 **/
	public void setDisplayName ( String featureDisplayName )
	{
		// Passing null restores the fallback to the feature name.
		mStrDisplayName = featureDisplayName;
	}

	/*---------------------------------------------------------------------------------*
	 * setShortDescription Method
	 *---------------------------------------------------------------------------------*/
	/**
	 * Sets the description of the feature
	 * @param featureDescription - the features description
	 **/
	public void setShortDescription	( String featureDescription )
	{
		// Passing null restores the fallback to the display name.
		mStrShortDescription = featureDescription;
	}

}
