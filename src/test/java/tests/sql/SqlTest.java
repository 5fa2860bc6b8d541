package tests.sql;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import org.junit.Test;

/**
 * The java.sql Date/Time/Timestamp and DriverManager. On the host the tests sit on the
 * boot class path, which cannot see the java.sql module (it has the platform loader), so the cases
 * (SqlCases) run in a loader of their own whose parent is the platform loader.
 */
public class SqlTest {

	static {
		// read once, when DriverManager is first used; a name that does not load is skipped
		System.setProperty("jdbc.drivers", "tests.sql.NoSuchDriver : java.lang.String");
	}

	static class CasesLoader extends ClassLoader {
		CasesLoader() {
			super(ClassLoader.getSystemClassLoader().getParent());
		}

		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("tests.sql."))
				return super.loadClass(name, resolve);
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c == null) {
					try {
						InputStream in = SqlTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class");
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						for (int n; (n = in.read()) != -1;)
							b.write(n);
						c = defineClass(name, b.toByteArray(), 0, b.size());
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return c;
			}
		}
	}

	static final CasesLoader LOADER = new CasesLoader();

	static void run(String name) throws Throwable {
		try {
			LOADER.loadClass("tests.sql.SqlCases").getMethod(name).invoke(null);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	@Test
	public void datesAndTimes() throws Throwable {
		run("datesAndTimes");
	}

	@Test
	public void timestampFromMillisKeepsTheFraction() throws Throwable {
		run("timestampFromMillisKeepsTheFraction");
	}

	@Test
	public void driverManager() throws Throwable {
		run("driverManager");
	}
}
