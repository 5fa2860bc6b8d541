/*
 * Holds the Java-side state of a native decompressor: the int zstream, which finalize treats as
 * live while nonzero, the caller's current input range, and status flags. The native methods do
 * the inflating. A caller passes data with setInput, calls inflate, and checks needsInput,
 * needsDictionary and finished to choose the next step. end releases the native stream, and
 * skel_restoreObject builds a new one while zReopen is still set.
 */
package java.util.zip;

public class Inflater {
	
	private int zstream = 0;
	
	private byte[] inputBuffer;
	private int inputOffset, inputLength;
	
	private boolean zNeedDict, zFinish, zReopen, zNoHeader;
	
	private static final String[] skel_transientFields = {"zstream"};
	
	public Inflater() {
		this(false);
	}
	
	/**
	 * Keeps noHeader in zNoHeader so skel_restoreObject can recreate the native stream with the
	 * same setting.
	 */
	public Inflater(boolean noHeader) {
		createZStream(noHeader);
		zNoHeader = noHeader;
		zReopen = true;
	}
	
	/**
	 * Keeps a reference to the caller's array, not a copy; for a 10-byte array, offset 8 with
	 * length 3 fails because 11 exceeds 10.
	 */
	public synchronized void setInput(byte[] input, int inputOffset, int inputLength) {
		if(input == null)
			throw new NullPointerException();
		
		if((inputOffset < 0) || (inputLength < 0) ||
		   (inputOffset + inputLength > input.length))
			throw new ArrayIndexOutOfBoundsException();
		
		inputBuffer = input;
		this.inputOffset = inputOffset;
		this.inputLength = inputLength;
	}
	
	public void setInput(byte[] input) {
		setInput(input, 0, input.length);
	}
	
	public synchronized native void setDictionary(byte[] dict, int off, int len);
	
	public void setDictionary(byte[] dict) {
		setDictionary(dict, 0, dict.length);
	}
	
	public synchronized int getRemaining() {
		return inputLength;
	}
	
	public synchronized boolean needsInput() {
		return inputLength <= 0;
	}
	
	public synchronized boolean needsDictionary() {
		return zNeedDict;
	}
	
	public synchronized boolean finished() {
		return zFinish;
	}
	
	public synchronized native int inflate(byte[] output, int offset, int length) throws DataFormatException;
	
	public int inflate(byte[] output) throws DataFormatException {
		return inflate(output, 0, output.length);
	}
	
	public synchronized native int getAdler();
	
	public synchronized native int getTotalIn();
	
	public synchronized native int getTotalOut();
	
	public synchronized native void reset();
	
	private native void createZStream(boolean noHeader);
	
	public synchronized native void end();
	
	protected void finalize() {
		if(zstream != 0) {
			// Cleared before end so a later skel_restoreObject does not build a new stream for a
			// finalized object.
			zReopen = false;
			end();
		}
	}
	
	void skel_restoreObject() {
		if(zReopen) {
			createZStream(zNoHeader);
		}
	}
	
}
