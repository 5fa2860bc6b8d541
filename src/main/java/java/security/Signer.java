/*
 * Extends Identity with a private key. setKeyPair checks caller access and the pair, keeps the
 * private half here and passes the public half to the inherited setPublicKey. getPrivateKey
 * returns the stored key after its own access check.
 */
package java.security;

public abstract class Signer extends Identity
{
    private PrivateKey privateKey;

    protected Signer() {
	super();
    }

    public Signer(String name) {
	super(name);
    }

    public Signer(String name, IdentityScope scope)
	throws KeyManagementException
    {
	super(name, scope);
    }

    /** Get this Signer's private key. */
    public PrivateKey getPrivateKey() {
	SecurityManager security = System.getSecurityManager();
	if (security != null) {
	    security.checkSecurityAccess("getSignerPrivateKey");
	}

	// Stays null until setKeyPair succeeds.
	return this.privateKey;
    }

    /** Set this Signer's key pair. */
    public final void setKeyPair(KeyPair pair)
	throws InvalidParameterException, KeyException
    {
	if (pair == null) {
	    throw new InvalidParameterException("KeyPair is null");
	}
	else {
	    SecurityManager security = System.getSecurityManager();
	    if (security != null) {
		security.checkSecurityAccess("setSignerKeyPair");
	    }

	    // Both halves are checked before either is stored, so a rejected pair leaves the earlier
	    // keys in place.
	    if (pair.getPublic() == null || pair.getPrivate() == null) {
		throw new KeyException("Invalid KeyPair");
	    } 

	    this.privateKey = pair.getPrivate();
	    setPublicKey(pair.getPublic());
	}
    }

    public String toString() {
	return "Signer: " + getName();
    }
}
