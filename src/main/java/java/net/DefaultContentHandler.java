package java.net;

import java.io.IOException;

class DefaultContentHandler extends ContentHandler {

/*************************************************************************/

public DefaultContentHandler() { super(); }

/**
 * Returns the connection's raw input stream; no content type is interpreted.
 */
public Object getContent(URLConnection urlc) throws IOException {

    // content handler to return InputStream to the URL
    return urlc.getInputStream();
}

/*************************************************************************/

} /* ends class DefaultContentHandler */
