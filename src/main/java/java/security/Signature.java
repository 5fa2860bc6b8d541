package java.security;

/** 
 * This class is used to sign data and verify signatures on signed data. 
 * Before it can be used for a signature generating or verifying operation, it 
 * needs to get the Key corresponding to its role. The usage is similar
 * to MessageDigest: data is either entirely fed to Signature,
 * or it can be done piecewise.
 *
 */
 
public abstract class Signature
{
    
    /** Signature has not been initialized. */
    protected static final int UNINITIALIZED = 0;
    
    /** Signature has been initialized for signing. */
    protected static final int SIGN = 2;
    
    /** Signature has been initialized for verification. */
    protected static final int VERIFY = 3;

    /** Signature state. Used to avoid illegal state transitions. */
    protected int state;

    protected String name;

    /**
     * Constructor. Sets the initial state to UNINITIALIZED.
     */
    protected Signature(String algorithm) {
	// A new instance has no key, so it starts UNINITIALIZED until initSign or initVerify succeeds.
	this.state = UNINITIALIZED;
	this.name = algorithm;
    }

    /**
     * Get the Signature object for the appropriate algorithm.
     */
    public static Signature getInstance(String algorithm)
	throws NoSuchAlgorithmException 
    {
	// Providers are tried in the order Security.getProviders returns them, and the first one that
	// yields an instance wins.
	Provider[] providers = Security.getProviders();
	
	for (int i = 0; i < providers.length; i++) {
	    Signature s = getSig(algorithm, providers[i]);
	    if (s != null) {
		return s;
	    }
	}

	// Reached when no provider lists the algorithm, or when every listed implementation failed to
	// load.
	throw new NoSuchAlgorithmException(algorithm);
    }
    
    /**
     * Get the Signature object for the appropriate algorithm, using the
     * specified provider.
     */
    public static Signature getInstance(String algorithm, String provider)
	throws NoSuchAlgorithmException, NoSuchProviderException 
    {
	Provider p = Security.getProvider(provider);
	if (p == null) {
	    throw new NoSuchProviderException(provider);
	}
	Signature s = getSig(algorithm, p);
	if (s == null) {
	    throw new NoSuchAlgorithmException(algorithm);
	}
	return s;
    }
    
    /**
     * Get a Signature from a specific provider, or null if it has none.
     */
    private static Signature getSig(String algorithm, Provider p) {
	String key = "Signature";
	// A null result means this provider does not list the algorithm under the "Signature" key.
	String impl = p.getProperty(key + "." + algorithm);
	if (impl == null) {
	    return null;
	}
	
	try {
	    // The implementation class is loaded by name and must have a public no-argument
	    // constructor.
	    Signature s = (Signature) Class.forName(impl).newInstance();
	    // The name comes from the provider's "Signature.Name." entry for the algorithm. If the
	    // provider has no such entry, the name the implementation gave its constructor stays.
	    s.name = p.getProperty("Signature.Name." + algorithm, s.name);
	    return s;
	}
	catch (Throwable e) {
	    // Any failure here, such as a missing class, a failed cast or a throwing constructor,
	    // counts as "provider has none", so getInstance moves on to the next provider.
	    return null;
	}
    }

    /** Initialize this Signature for verification (ie, using a public key). */
    public final void initVerify(PublicKey key) throws InvalidKeyException {
	engineInitVerify(key);
	// The state changes only after the engine accepts the key. If engineInitVerify throws, the
	// previous state is kept.
	state = VERIFY;
    }

    /** Initialize this Signature for generation (ie, using a private key). */
    public final void initSign(PrivateKey key) throws InvalidKeyException {
	engineInitSign(key);
	// As with initVerify, a rejected key leaves the state unchanged.
	state = SIGN;
    }
    
    /**
     * Generate the signature data using this Signature. 
     */
    public final byte[] sign() throws SignatureException {
	if (state != SIGN) {
	    throw new SignatureException("object not initialized for signing");
	}
	return engineSign();
    }

    /**
     * Verify the signature data using this Signature. 
     */
    public final boolean verify(byte[] signature) throws SignatureException {
	if (state != VERIFY) {
	    throw new SignatureException("object not initialized for verification");
	}
	return engineVerify(signature);
    }

    /** Add a byte to this Signature for signing or verifying. */
    public final void update(byte input) throws SignatureException {
	engineUpdate(input);
    }

    /** Add data to this Signature for signing or verifying. */
    public final void update(byte[] buf) throws SignatureException {
	// A null buf throws NullPointerException here, before the engine is called.
	engineUpdate(buf, 0, buf.length);
    }

    /** Add a subarray to this Signature for signing or verifying. */
    public final void update(byte[] buf, int offset, int len)
	throws SignatureException 
    {
	engineUpdate(buf, offset, len);
    }
    
    /** Return this Signature's algorithm. */
    public final String getAlgorithm() {
	return this.name;
    }
    
    public String toString() {
	return "Signature: " + getAlgorithm();
    }

    /** Set the parameters for algorithms requiring them. */
    public final void setParameter(String param, Object value)
	throws InvalidParameterException
    {
	engineSetParameter(param, value);
    }

    /** Get the parameters to this algorithm. */
    public final Object getParameter(String param)
	throws InvalidParameterException
    {
	return engineGetParameter(param);
    }

    public Object clone() throws CloneNotSupportedException {
	// This is a field-by-field copy from Object.clone. It throws CloneNotSupportedException unless
	// a subclass implements Cloneable.
	return super.clone();
    }

    /** Initialize this Signature for verification (ie, using a public key). */
    protected abstract void engineInitVerify(PublicKey key) 
	throws InvalidKeyException;

    /** Initialize this Signature for generation (ie, using a private key). */
    protected abstract void engineInitSign(PrivateKey key) 
	throws InvalidKeyException;

    /** Add a byte to this Signature for signing or verifying. */
    protected abstract void engineUpdate(byte input) 
	throws SignatureException;

    /** Add a subarray to this Signature for signing or verifying. */
    protected abstract void engineUpdate(byte[] b, int off, int len)
	throws SignatureException;
    
    /**
     * Generate the signature data using this Signature. 
     */
    protected abstract byte[] engineSign() throws SignatureException;

    /**
     * Verify the signature data using this Signature. 
     */
    protected abstract boolean engineVerify(byte[] signature) 
	throws SignatureException;

    /** Set the parameters for algorithms requiring them. */
    protected abstract void engineSetParameter(String param, Object value)
	throws InvalidParameterException;
    
    /** Get the parameters to this algorithm. */
    protected abstract Object engineGetParameter(String param)
	throws InvalidParameterException;
}
