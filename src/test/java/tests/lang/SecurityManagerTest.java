package tests.lang;

import static org.junit.Assert.*;

import org.junit.Test;

/** The patched part: SecurityManager's checks; System, Runtime and Throwable are the VM's (vm-core.txt). */
public class SecurityManagerTest {
	/** A program's manager: reads allowed, every other check as SecurityManager has it. */
	static class ReadOnly extends SecurityManager {
		public void checkRead(String file) {
		}
	}

	/** A manager that reads the stack of its callers. */
	static class Callers extends SecurityManager {
		Class[] context() {
			return getClassContext();
		}

		boolean in(String name) {
			return inClass(name);
		}
	}

	@Test
	public void checksDenyUnlessAllowed() {
		SecurityManager sm = new ReadOnly();
		sm.checkRead("/etc/hosts");
		try {
			sm.checkWrite("/tmp/x");
			fail();
		} catch (SecurityException e) {
			assertEquals("/tmp/x", e.getMessage());
		}
		try {
			sm.checkConnect("127.0.0.1", 80);
			fail();
		} catch (SecurityException e) {
			assertEquals("127.0.0.1:80", e.getMessage());
		}
		try {
			sm.checkExit(3);
			fail();
		} catch (SecurityException e) {
			assertEquals("exitCode:3", e.getMessage());
		}
		assertFalse(sm.checkTopLevelWindow(new Object()));
		assertSame(Thread.currentThread().getThreadGroup(), sm.getThreadGroup());
	}

	@Test
	public void stackInspection() {
		Class[] c = new Callers().context();
		assertSame(Callers.class, c[0]);
		assertSame(SecurityManagerTest.class, c[1]);
		try {
			new Callers().in(null);
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
