/*
 * Registers two providers for a byte-sum signature engine in the static block, then signs and
 * verifies through Signature.getInstance, checks lookup and key errors, and checks how a Signer
 * keeps its key pair. ToyKey serves as both the public and the private key, so verification passes
 * only when both sides use the same secret. SumSignature starts its running sum at the key's
 * secret and adds every data byte. The sign helper names ToyProvider, while verify lets the
 * framework choose by algorithm alone. Class initialization runs the static block before any test
 * calls getInstance.
 */
package tests.security;

import static org.junit.Assert.*;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.Signer;
import org.junit.Test;

/** Signature through a provider's property, and a Signer's key pair. */
public class SignatureTest {
	/** A toy key: its one byte is the secret, the same in both halves of the pair. */
	static class ToyKey implements PublicKey, PrivateKey {
		final byte secret;
		/**
		 * The cast keeps only the low eight bits, so ToyKey(261) has the same secret as ToyKey(5).
		 */
		ToyKey(int secret) { this.secret = (byte) secret; }
		public String getAlgorithm() { return "SUM"; }
		public String getFormat() { return null; }
		public byte[] getEncoded() { return new byte[] { secret }; }
	}

	/** The signature is the sum of the data bytes plus the key's secret. */
	public static class SumSignature extends Signature {
		/**
		 * Running byte sum; compound addition narrows back to byte, so it wraps modulo 256 instead
		 * of overflowing.
		 */
		private byte sum;

		public SumSignature() {
			// The name given here is what getAlgorithm reports, whichever provider created the
			// engine.
			super("SUM");
		}
		protected void engineInitVerify(PublicKey key) throws InvalidKeyException { init(key); }
		protected void engineInitSign(PrivateKey key) throws InvalidKeyException { init(key); }
		/**
		 * Both init paths come here, so each init restarts the sum at the key's secret; any key
		 * other than a ToyKey is refused.
		 */
		private void init(Object key) throws InvalidKeyException {
			if (!(key instanceof ToyKey)) throw new InvalidKeyException("not a toy key");
			sum = ((ToyKey) key).secret;
		}
		protected void engineUpdate(byte b) { sum += b; }
		/**
		 * Worked example: key 5 over "hello" adds 104+101+108+108+111 = 532, plus 5 gives 537,
		 * which wraps to 537-512 = 25.
		 */
		protected void engineUpdate(byte[] b, int off, int len) { while (len-- > 0) sum += b[off++]; }
		protected byte[] engineSign() { return new byte[] { sum }; }
		/**
		 * Only a one-byte signature equal to the current sum is accepted.
		 */
		protected boolean engineVerify(byte[] signature) { return signature.length == 1 && signature[0] == sum; }
		protected void engineSetParameter(String param, Object value) { }
		protected Object engineGetParameter(String param) { return null; }
	}

	static {
		// Provider's constructor is protected, hence the empty anonymous subclass.
		Provider p = new Provider("ToyProvider", 1.0, "toy signatures") { };
		// getInstance finds the engine class by this "Signature.<algorithm>" key and instantiates
		// it by name, which needs the public no-argument constructor.
		p.put("Signature.SUM", SumSignature.class.getName());
		p.put("Signature.Name.SUM", "SUM");
		// addProvider appends to the end of the provider list, so ToyProvider comes before
		// OldToyProvider.
		Security.addProvider(p);
		// registered the 1.1 way, with no "Signature.Name." entry
		Provider old = new Provider("OldToyProvider", 1.0, "toy signatures") { };
		old.put("Signature.SUM", SumSignature.class.getName());
		Security.addProvider(old);
	}

	/**
	 * initSign must come before update and sign; the engine is not usable until a key is set.
	 */
	private static byte[] sign(String alg, ToyKey key, String data) throws Exception {
		Signature s = Signature.getInstance(alg, "ToyProvider");
		s.initSign(key);
		s.update(data.getBytes());
		return s.sign();
	}

	private static boolean verify(ToyKey key, String data, byte[] signature) throws Exception {
		Signature s = Signature.getInstance("SUM");
		s.initVerify(key);
		s.update(data.getBytes());
		return s.verify(signature);
	}

	@Test
	public void signAndVerify() throws Exception {
		// By the sum rule this signature is the single byte 25.
		byte[] signature = sign("SUM", new ToyKey(5), "hello");
		assertEquals("SUM", Signature.getInstance("SUM").getAlgorithm());
		// The provider registered without the name entry still yields an engine reporting "SUM".
		assertEquals("SUM", Signature.getInstance("SUM", "OldToyProvider").getAlgorithm());
		assertTrue(verify(new ToyKey(5), "hello", signature));
		// "hellp" ends in 112 instead of 111, so its sum is 26 and does not match 25.
		assertFalse(verify(new ToyKey(5), "hellp", signature));
	}

	@Test
	public void verifyWithoutInitVerifyIsRefused() throws Exception {
		try {
			// A freshly obtained Signature has no key, so verify throws SignatureException instead
			// of reaching engineVerify.
			Signature.getInstance("SUM").verify(new byte[] { 0 });
			fail("no key was given");
		} catch (SignatureException e) {
		}
	}

	@Test
	public void lookupAndKeyErrors() throws Exception {
		try {
			// An unknown algorithm at a known provider and an unknown provider name fail with
			// different exceptions.
			Signature.getInstance("NOPE", "ToyProvider");
			fail();
		} catch (NoSuchAlgorithmException e) {
		}
		try {
			Signature.getInstance("SUM", "NoSuchProvider");
			fail();
		} catch (NoSuchProviderException e) {
		}
	}

	@Test
	public void signerKeyPair() throws Exception {
		// Signer's constructor is protected, so an anonymous subclass is needed.
		Signer signer = new Signer("me") { };
		ToyKey pub = new ToyKey(1), priv = new ToyKey(2);
		// The two halves are distinct objects with different secrets, so assertSame shows which
		// key each getter returns.
		signer.setKeyPair(new KeyPair(pub, priv));
		assertSame(priv, signer.getPrivateKey());
		assertSame(pub, signer.getPublicKey());
		try {
			// A null pair and a pair whose public key is null are rejected with different
			// exceptions.
			signer.setKeyPair(null);
			fail();
		} catch (InvalidParameterException e) {
		}
		try {
			signer.setKeyPair(new KeyPair(null, priv));
			fail();
		} catch (KeyException e) {
		}
		// A rejected setKeyPair leaves the earlier private key in place.
		assertSame(priv, signer.getPrivateKey());
	}
}
