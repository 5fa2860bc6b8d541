/*
 * Splits a URL spec into host, port, file and reference, normalises the path, and stores the parts
 * through setURL. toExternalForm rebuilds a string from a URL's parts, and subclasses supply
 * openConnection.
 */
package java.net;

import java.io.IOException;

abstract public class URLStreamHandler {
    abstract protected URLConnection openConnection(URL u) throws IOException;

    /**
     * For example, "//host:8080/a/./b/../c#x" gives host "host", port 8080, file "/a/c" and anchor
     * "x".
     */
    protected void parseURL(URL u, String spec, int start, int limit){
        String file=null;
	String host=null;
	String anchor=null;
	int port=-1;

	String s = spec.substring(start, limit);

	int ix = s.indexOf('#');
	if (ix != -1) {
	    anchor = s.substring(ix + 1);
	    s = s.substring(0, ix);
	}
	if (s.startsWith("//"))
	    s = s.substring(2, s.length());

	ix =  s.indexOf('/');
	if (ix == -1) {
	    host = s;
	} else {
	    host = s.substring(0, ix);
	    file = s.substring(ix);
	}


	// Probe to see whether this is a Windows drive letter syntax

	if (host != null && host.length() == 2 && host.charAt(1) ==':') {
	    if (file != null)
	       file = host + file;
            else
		file = host;
	    host = "";
	}

	int startIPv6 = 0;

	if (host == null)
	    host = "";
	// A ':' counts as a port separator only after the closing ']', so "[::1]:80" gives port 80; a
	// '[' without ']' throws IllegalStateException.
	if (host.length () > 0 && host.charAt(0) == '[') {
	    startIPv6 = host.indexOf(']');
	    if (startIPv6 == -1)
                throw new IllegalStateException();
	}
	ix = host.lastIndexOf(':');
	if (ix != -1 && ix > startIPv6)
	{
	    String portstr = host.substring(ix+1);
	    host = host.substring(0, ix);
	    try {
	        // A non-numeric port is still cut off the host but leaves port at -1.
	        port = Integer.parseInt(portstr, 10);
	    } catch (NumberFormatException e) {
	    }
	}
	if (file == null || file.length() == 0)
	    file = "/";

	int slash;

	while ((slash = file.indexOf("/./")) >= 0) {
	    file = file.substring(0, slash) + file.substring(slash + 2);
	}

	// Each "/../" drops the segment before it; with no earlier segment, "/../x" becomes "/x".
	while ((slash = file.indexOf("/../")) >= 0) {
	    int prev = file.lastIndexOf('/', slash - 1);
	    if (prev >= 0) {
	        file = file.substring(0, prev) + file.substring(slash+3);
	    } else {
	        file = file.substring(slash+3);
	    }
	}

	this.setURL(u, u.getProtocol(), host, port, file, anchor);

    }

    protected String toExternalForm(URL url){

        String externalForm = null;

	String host = url.getHost();
	if (host == null)
	    host = "";
	else if (host.length() > 0)
	    host = "//" + host;

	String file = url.getFile();
	if (url.getPort() != -1)
	    externalForm = url.getProtocol()+":"+host+":"+url.getPort()+file;
	else
	    externalForm = url.getProtocol()+":"+host+file;
	if (url.getRef() != null)
	    externalForm = externalForm + "#" + url.getRef();

        return externalForm;
    }

    protected void setURL(URL u, String proto, String host, int port, String file, String ref){

        // Only the URL's own stream handler may change its parts.
        if (this != u.streamHandler)
	    throw new SecurityException("not allowed");

	u.set(proto, host, port, file, ref);
    }
}
