package tests.host;

import static org.junit.Assert.*;

import java.net.InetAddress;
import org.junit.Test;

/** InetAddress through its resolver natives, on loopback names only. */
public class InetAddressTest {
	@Test
	public void resolvesLoopback() throws Exception {
		InetAddress a = InetAddress.getByName("localhost");
		assertEquals("127.0.0.1", a.getHostAddress());
		assertEquals("localhost", a.getHostName());
		boolean found = false;
		for (InetAddress b : InetAddress.getAllByName("localhost"))
			found |= b.getHostAddress().equals("127.0.0.1");
		assertTrue(found);
		// no name given: the reverse lookup native names it
		assertEquals("localhost", InetAddress.getByName("127.0.0.1").getHostName());
	}
}
