/*
 * Provides the base connection for a URL, which subclasses complete by supplying connect, the
 * streams and the header lookups; in this class the header getters return null and the stream
 * getters throw UnknownServiceException. The typed header readers open the input stream first,
 * then parse the raw header string, and return a caller-given default when the header is absent or
 * cannot be parsed. getContent picks a content type by sniffing the stream, then the Content-Type
 * header, then the file name. It then looks for a handler class through an installed factory, the
 * java.content.handler.pkgs prefixes or the ceej.net package. Per-connection options can only
 * change while connected is false, and the constructor copies the static defaults into each new
 * instance.
 */
package java.net;

import ceej.lang.VMSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public abstract class URLConnection {
    // ceeJ: true makes us prefer our built in handlers over loading new ones
    // with the java.content.handler.pkgs search.
 private static final boolean PREFER_BUILTIN_HANDLER = 
    VMSupport.getSystemPropertyBool("java.net.urlconnection.prefer.ceejhandler");

 /**
  * Shared by every call to guessContentTypeFromName and replaceable through setFileNameMap.
  */
 private static FileNameMap fileNameMap = new DefaultFileNameMap();

    /**
     * Null until setContentHandlerFactory installs one; once set, getContentHandler asks only the
     * factory and skips every class-name lookup.
     */
    private static ContentHandlerFactory contentHandlerFactory;
    private static boolean defaultAllowUserInteraction = false;
    private static boolean defaultUseCaches = false;

    protected URL url;
    protected boolean doInput;
    protected boolean doOutput;
    protected boolean allowUserInteraction;
    protected boolean useCaches;
    protected long ifModifiedSince;
    protected boolean connected;

    /**
     * doInput starts true and doOutput false; allowUserInteraction and useCaches take the static
     * defaults current at construction, so later changes to the defaults don't reach connections
     * that already exist.
     */
    protected URLConnection(URL url){
        this.url = url;
	this.doInput = true;
	this.allowUserInteraction = defaultAllowUserInteraction;
	this.useCaches = defaultUseCaches;
    }

   public abstract void connect() throws IOException;

    public URL getURL(){
        return url;
    }

    /**
     * Calls getInputStream only for its side effect and discards the stream; an IOException,
     * including the UnknownServiceException this base class throws, is ignored so the header
     * getters fall through to their defaults.
     */
    private void ensureInputStream(){
        try {
	    getInputStream();
        }
	catch (IOException ex) {
           //We accept EOFExceptions or IOExceptions
	}
    }

    public int getContentLength(){
        // Gives -1 when the header is absent or is not a base-10 integer.
        return getHeaderFieldInt("Content-Length", -1);
    }

    public String getContentType(){
        ensureInputStream();

        String result = getHeaderField("Content-Type");
        // A missing or empty header falls back to the file-name guess, which may itself be null.
        if (result == null || result.length() == 0)
	    result = guessContentTypeFromName(url.getFile());

        return result;
    }

    public String getContentEncoding(){
        ensureInputStream();
	return getHeaderField("Content-Encoding");
    }

    public long getExpiration(){
        ensureInputStream();
        return getHeaderFieldDate("Expires", 0);
    }

    public long getDate(){
        ensureInputStream();
        return getHeaderFieldDate("Date", 0);
    }

    public long getLastModified(){
        ensureInputStream();
        return getHeaderFieldDate("Last-Modified", 0);
    }

    public String getHeaderField(String name){
        return null;
    }

    public int getHeaderFieldInt(String name, int Default){
        String value;
        ensureInputStream();
	try {
	    value = getHeaderField(name);
            // Radix 10 with every exception caught, so a value such as "12x" yields Default
            // instead of throwing, while "-5" parses normally.
            return value == null ? Default : Integer.parseInt(value, 10);
        }
        catch (Exception ex) {
            return Default;
        }
    }

    public long getHeaderFieldDate(String name, long Default){
        ensureInputStream();
	try {
	    String value = getHeaderField(name);
	    if (value == null)
	        return Default;
	    // Date(String) returns milliseconds since the epoch; an unparsable value throws
	    // IllegalArgumentException, which is caught below and turned into Default.
	    return new java.util.Date(value).getTime();
        }
	catch (Exception ex) {
	    return Default;
        }
    }

    public String getHeaderFieldKey(int n){
        return null;
    }

    public String getHeaderField(int n){
        return null;
    }

    public Object getContent() throws IOException {
        // Connects lazily; whether a second call reconnects depends on the subclass setting
        // connected.
        if (!connected)
	    connect();
        return getContentHandler().getContent(this);
    }

    /**
     * Cache of class names that raised ClassNotFoundException, so repeated lookups for the same
     * content type skip Class.forName; stays null until the first miss.
     */
    static Hashtable noSuchHandlerHash = null;

    static boolean checkIfNoSuchHandler(String name){
        if (noSuchHandlerHash != null)
            return noSuchHandlerHash.get(name) != null;
        return false;
    }

    static void rememberNoSuchHandler(String name){
        if (noSuchHandlerHash == null) {
            noSuchHandlerHash = new Hashtable();
        }
	noSuchHandlerHash.put(name, name);
    }

    ContentHandler getContentHandler() throws IOException {
        // The type comes from the stream's leading bytes first, then the Content-Type header, then
        // the file name; if all three give null, a DefaultContentHandler is returned.
        String contentType = guessContentTypeFromStream(getInputStream());
        if (contentType == null)
	    contentType = getContentType();
	if (contentType == null)
	    contentType = guessContentTypeFromName(url.getFile());
	if (contentType == null)
	    return new DefaultContentHandler();

	ContentHandler h = null;

        // With a factory installed the result is the factory's handler or a DefaultContentHandler,
        // never null.
        if (contentHandlerFactory != null) {
            h = contentHandlerFactory.createContentHandler(contentType);
            if (h != null)
	      return h;
	    else
	      return new DefaultContentHandler();
        }

        String contentClass = null;
        // For "image/svg+xml", contentType becomes "image" and contentClass "svg_xml", giving
        // "ceej.net.image.svg_xml". Without a '/', contentClass stays null, and string
        // concatenation writes "null" into every candidate class name.
        int i = contentType.indexOf('/');
        if (i != -1) {
	  contentClass = purtyUpName(contentType.substring(i + 1));
	  contentType = purtyUpName(contentType.substring(0, i));
        }

	String f = "ceej.net."+contentType+"."+contentClass;
        // When builtin handlers are preferred they are tried first; a miss is cached, so the
        // fallback after the prefix search skips Class.forName for the same name.
        if (PREFER_BUILTIN_HANDLER && (null == h))
	    h = getCeejNetHandler(f);

        // otherwise search java.content.handler.pkgs
        if (h == null)
	  {
	    String packagePrefix = null;
	    try
	      {
		// A SecurityException is treated the same as having no prefixes configured.
		packagePrefix = VMSupport.getSystemProperty("java.content.handler.pkgs");
	      }
	    catch (SecurityException e)
	      {
		packagePrefix = null;
	      }
	    if (packagePrefix != null)
	      {
		try
		  {
		    StringTokenizer prefixes;
		    // Prefixes are separated by '|', each trimmed and tried in order until a class loads;
		    // for "a.b | c" and text/html the names tried are "a.b.text.html" and then
		    // "c.text.html".
		    prefixes = new StringTokenizer(packagePrefix, "|");
		    while (prefixes.hasMoreTokens() && h == null)
		     {
			String temp = prefixes.nextToken().trim();

			String newclass = temp+"."+contentType+
			                  "."+contentClass;
			
			if (!checkIfNoSuchHandler(newclass))
			  {
			    try
			      {
				// Only ClassNotFoundException is cached and skipped; any other failure, such as a
				// failed instantiation or a class that is not a ContentHandler, ends the search
				// with an IOException carrying its message.
				h = (ContentHandler)Class.forName(newclass).newInstance();
			      }
			    catch (ClassNotFoundException e)
			      {
				rememberNoSuchHandler(newclass);
			      }
			    catch (Exception ex)
			      {
				throw new IOException(ex.getMessage());
			      }
			  }
		    } // end of while stepping through packagePrefix
		  } // end of try catch NoSuchElement 
		catch (NoSuchElementException e)
		  {
		    // Do nothing
		  }
	      }
	  }

	// Fall back to the ceeJ handlers.
        if (null == h)
	    h = getCeejNetHandler(f);
            
        // Always returns a handler, falling back to DefaultContentHandler when no class was found.
        return h != null ? h : (ContentHandler)
        new DefaultContentHandler();
    }

    /**
     * Returns null when the class is missing, and caches the miss; any other loading failure
     * becomes an IOException.
     */
    private ContentHandler getCeejNetHandler(String f) throws IOException{

        ContentHandler h = null;

	if (!checkIfNoSuchHandler(f)) {
	    try {
	        h = (ContentHandler) Class.forName(f).newInstance();
	    }
	    catch (ClassNotFoundException e) {
	        rememberNoSuchHandler(f);
	    }
	    catch (Exception ex) {
	        throw new IOException(ex.getMessage());
	    }
	}
         return h;
    }

    /**
     * Replaces every character outside ASCII letters and digits with '_' and keeps the length, so
     * "x-wav" becomes "x_wav" and can form part of a class name.
     */
    private String purtyUpName(String s){
        char[] a = new char[s.length()];
        s.getChars(0, a.length, a, 0);
        for (int i = 0; i < a.length; i++) {
	    char c = a[i];

            if (!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) {
	        a[i] = '_';
	    }
        }
	return new String(a);
    }

    public InputStream getInputStream() throws IOException {
        // In this base class getContent and getContentHandler therefore fail, and
        // ensureInputStream silently gets nothing.
        throw new UnknownServiceException();
    }

    public OutputStream getOutputStream() throws IOException {
        throw new UnknownServiceException();
    }

    public String toString(){
        return getClass().getName()+":"+url.toString();
    }

    public void setDoInput(boolean doinput){
        // Like the other per-connection setters, this is allowed only before connected becomes
        // true.
        if (this.connected)
	  throw new IllegalStateException("URLConnection is already connected");
	    this.doInput = doinput;
    }

    public boolean getDoInput(){
        return doInput;
    }

    public void setDoOutput(boolean dooutput){
        if (this.connected)
	  throw new IllegalStateException("URLConnection is already connected");
	    this.doOutput = dooutput;
    }

    public boolean getDoOutput() {
        return doOutput;
    }
	
    public void setAllowUserInteraction(boolean allowuserinteraction) {
        if (this.connected)
	  throw new IllegalStateException("URLConnection is already connected");
	    this.allowUserInteraction = allowuserinteraction;
    }

    public boolean getAllowUserInteraction(){
        return allowUserInteraction;
    }

    public static void setDefaultAllowUserInteraction(boolean defaultallowuserinteraction){
        // Affects only connections constructed afterwards, because the constructor copies it.
        defaultAllowUserInteraction = defaultallowuserinteraction;
    }

    public static boolean getDefaultAllowUserInteraction(){
        return defaultAllowUserInteraction;
    }


    public void setUseCaches(boolean usecaches){
        if (this.connected)
	  throw new IllegalStateException("URLConnection is already connected");
        this.useCaches = usecaches;
    }

    public boolean getUseCaches(){
        return useCaches;
    }

    public void setIfModifiedSince(long ifmodifiedsince){
        if (this.connected)
	  throw new IllegalStateException("URLConnection is already connected");
	    this.ifModifiedSince = ifmodifiedsince;
    }

    public long getIfModifiedSince(){
        return ifModifiedSince;
    }

    public boolean getDefaultUseCaches(){
        return defaultUseCaches;
    }

    public void setDefaultUseCaches(boolean defaultusecaches){
        // Writes the shared static default, so it affects every connection constructed later and
        // leaves this one unchanged.
        defaultUseCaches = defaultusecaches;
    }

    public void setRequestProperty(String key, String value){
        if (this.connected)
            throw new IllegalStateException();
	if (key==null)
	  throw new NullPointerException();
    }

    public String getRequestProperty(String key) {
       if (this.connected)
	 throw new IllegalStateException();

        return null;
    }

    public static void setDefaultRequestProperty(String key, String value){
        // do nothing
    }

    public static String getDefaultRequestProperty(String key){
        return null;
    }

    // _ceeJ_ we have one attempt...
    public synchronized static void setContentHandlerFactory(ContentHandlerFactory _contentHandlerFactory){
        // A second call throws Error, even with the same factory, before the security check is
        // reached.
        if (contentHandlerFactory != null)
            throw new Error("Can only set the ContentHandlerFactory once");
	if (System.getSecurityManager() != null)
	    System.getSecurityManager().checkSetFactory();
        contentHandlerFactory = _contentHandlerFactory;
    }

    protected static String guessContentTypeFromName(String fname){
        if (fname == null)
            return null;
	return fileNameMap.getContentTypeFor(fname);
    }

   public static String guessContentTypeFromStream(InputStream is) throws IOException {
        // Sniffing needs mark and reset to give the bytes back, so a stream without mark support
        // returns null without being read.
        if (!is.markSupported()) 
	  return null;

        // The mark limit equals the ten reads below, so the reset stays valid.
        int markLength = 10;
        try {
	  is.mark(markLength);
        }
	catch (final Exception e) { return null; }

        String type = null;
        // read returns -1 past the end of the stream, which matches no signature, so a short
        // stream still reaches the reset with type null.
        int b0 = is.read();
	int b1 = is.read();
	int b2 = is.read();
	int b3 = is.read();
	int b4 = is.read();
	int b5 = is.read();
	int b6 = is.read();
	int b7 = is.read();
	int b8 = is.read();
	int b9 = is.read();

        // Branches are tested in order and the first match wins.
        if (b0 == 'P' && b1 == '6' && b2 == '\n') { // 80, 54, 10
	  type = "image/ppm";
	}
        else if (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8' && b5 == 'a') { // 71, 73, 70, 56, 97
	    // If the other GIF bytes match but b4 is neither '7' nor '9', type stays null and no later
	    // signature is tried.
	    if (b4 == '7' || b4 == '9') {
	        type = "image/gif";
	    }
        }
        else if (b0 == 137 && b1 == 'P' && b2 == 'N' && b3 == 'G' && b4 == 13 && b5 == 10 && b6 == 26 && b7 == 10) { // 137, 80, 78, 71, 13, 10, 26, 10
	        type = "image/png";
        }
        else if (b0 == 0xff && b1 == 0xd8 && b2 == 0xff && b3 == 0xdb) {
	        type = "image/jpeg";
        }
	else if (b0 == 0xff && b1 == 0xd8 && b2 == 0xff && b3 == 0xe0) {
	        type = "image/jpeg";
	}
	else if (b0 == 0xff && b1 == 0xd8 && b2 == 0xff && b3 == 0xee) {
	        type = "image/jpeg";
	}
	else if (b6 == 'J' && b7 == 'F' && b8 == 'I' && b9 == 'F') { // 74, 70, 73, 70
	        type = "image/jpeg";
	}
	else if (b6 == 'E' && b7 == 'x' && b8 == 'i' && b9 == 'f') { // 69, 120, 105, 102
	        type = "image/jpeg";
	}
	else if (b0 == 'P' && b1 == '6' && b2 == '\n') { // 80, 54, 10
		type = "image/ppm";
	}
	else if (b0 == 'd' && b1 == 'n' && b2 == 's' && b3 == '.') { // 100, 110, 115, 46
	    type = "audio/basic";  // .au format, audio
	}
	else if (b0 == '.' && b1 == 's' && b2 == 'n' && b3 == 'd') { // 46,  115, 110, 100
	    type = "audio/basic";  // .snd format, audio
	}
	else if (b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F') { // 82, 73, 70, 70
	    type = "audio/x-wav";  // .wav format, audio
	}
	else if (b0 == '<' &&
	       (b1 == '!'
		|| (b1 == 'h'
		&& ((b2 == 't' && b3 == 'm' && b4 == 'l')
		 || (b2 == 'e' && b3 == 'a' && b4 == 'd')))
		|| (b1 == 'b' && b2 == 'o' && b3 == 'd' && b4 == 'y')
		|| (b1 == 'H'
		&& ((b2 == 'T' && b3 == 'M' && b4 == 'L')
		 || (b2 == 'E' && b3 == 'A' && b4 == 'D')))
		|| (b1 == 'B' && b2 == 'O' && b3 == 'D' && b4 == 'Y'))) {
	    type = "text/html";
	}
        else if (b0 == 'B' && b1 =='M') { // 66, 77
	    type = "image/bmp";
        }

        // Rewinds to the mark so the caller's next read starts at the first byte again.
        is.reset();

        return type;
    }

    public static FileNameMap getFileNameMap(){
        return fileNameMap;
    }

    public static void setFileNameMap(FileNameMap mapParameter){
	// The security check runs before the map is replaced, so a refused caller leaves the old map
	// in place.
	if (System.getSecurityManager() != null)
	    System.getSecurityManager().checkSetFactory();
        fileNameMap = mapParameter;
    }
}
