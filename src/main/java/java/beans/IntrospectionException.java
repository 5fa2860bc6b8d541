package java.beans;

/**
 * Checked Exception raised during introspection of a Java Bean 
 **/

@SuppressWarnings("serial")
public class IntrospectionException extends Exception
{
	//Constructors 
	/**
	 * Create an IntrospectionException with the specified textual message
	 * @param message - the message to couple with the exception
	 **/
	public IntrospectionException(String message)
	{
		// The message is available through getMessage.
		super (message);
	}
	
	//Constructor
	IntrospectionException()
	{
		// This constructor has no message, so getMessage returns null.
		super ();
	}

}
