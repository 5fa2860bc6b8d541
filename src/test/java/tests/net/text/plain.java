package tests.net.text;

import java.io.*;
import java.net.*;

/** A caller's content handler for text/plain, found through java.content.handler.pkgs (NetTest). */
public class plain extends ContentHandler {
	public Object getContent(URLConnection c) throws IOException {
		InputStream in = c.getInputStream();
		StringBuffer s = new StringBuffer();
		for (int b; (b = in.read()) != -1;)
			s.append((char) b);
		return s.toString();
	}
}
