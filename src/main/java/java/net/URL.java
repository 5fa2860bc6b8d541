package java.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * A URL: protocol, host, port, file and reference, with the stream handler that parses, prints
 * and opens it. Only the handler that owns a URL may change it (URLStreamHandler.setURL).
 */
public final class URL {

    private String protocol;
    private String host;
    private int port = -1;
    private String file;
    private String ref;

    /** The handler that owns this URL. */
    URLStreamHandler streamHandler;

    /** Makes the handlers of URLs built from a spec; set once. */
    private static URLStreamHandlerFactory factory;

    /**
     * Builds the URL from its parts, with the handler that serves it. A port of -1 means none.
     */
    public URL(String protocol, String host, int port, String file,
               URLStreamHandler handler) throws MalformedURLException {
        this.streamHandler = handler;
        set(protocol, host, port, file, null);
    }

    public URL(String spec) throws MalformedURLException {
        this(null, spec);
    }

    /**
     * Takes the protocol from the spec (before a ':' that no '/' precedes) or else from context,
     * the handler of context for its protocol or else the factory's, and hands the rest of the
     * spec to the handler's parseURL.
     */
    public URL(URL context, String spec) throws MalformedURLException {
        int colon = spec.indexOf(':');
        int start = 0;
        if (colon > 0 && spec.lastIndexOf('/', colon) == -1) {
            protocol = spec.substring(0, colon);
            start = colon + 1;
        } else if (context != null) {
            protocol = context.protocol;
        } else {
            throw new MalformedURLException("no protocol: " + spec);
        }
        if (context != null && protocol.equals(context.protocol)) {
            host = context.host;
            port = context.port;
            file = context.file;
            streamHandler = context.streamHandler;
        } else if (factory != null) {
            streamHandler = factory.createURLStreamHandler(protocol);
        }
        if (streamHandler == null)
            throw new MalformedURLException("unknown protocol: " + protocol);
        streamHandler.parseURL(this, spec, start, spec.length());
    }

    public static synchronized void setURLStreamHandlerFactory(URLStreamHandlerFactory fac) {
        // The factory can be set once, as URLConnection's content handler factory.
        if (factory != null)
            throw new Error("Can only set the URLStreamHandlerFactory once");
        if (System.getSecurityManager() != null)
            System.getSecurityManager().checkSetFactory();
        factory = fac;
    }

    /**
     * Replaces all parts at once (from URLStreamHandler.setURL).
     */
    void set(String protocol, String host, int port, String file, String ref) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.file = file;
        this.ref = ref;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getFile() {
        return file;
    }

    public String getRef() {
        return ref;
    }

    public URLConnection openConnection() throws IOException {
        return streamHandler.openConnection(this);
    }

    public final InputStream openStream() throws IOException {
        return openConnection().getInputStream();
    }

    public String toExternalForm() {
        return streamHandler.toExternalForm(this);
    }

    public String toString() {
        return toExternalForm();
    }
}
