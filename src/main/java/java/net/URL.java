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

    /**
     * Builds the URL from its parts, with the handler that serves it. A port of -1 means none.
     */
    public URL(String protocol, String host, int port, String file,
               URLStreamHandler handler) throws MalformedURLException {
        this.streamHandler = handler;
        set(protocol, host, port, file, null);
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
