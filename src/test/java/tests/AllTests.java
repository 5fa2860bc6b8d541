package tests;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the named JUnit test classes in the patched JVM (run.sh --tests) and ends with the plain
 * "N passed, N failed" line; exits 1 when a test failed.
 */
public class AllTests {
	public static void main(String[] args) throws Exception {
		Class[] classes = new Class[args.length];
		for (int i = 0; i < args.length; i++)
			classes[i] = Class.forName(args[i]);
		Result r = JUnitCore.runClasses(classes);
		for (Failure f : r.getFailures()) {
			System.out.println("FAILED " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		int failed = r.getFailureCount();
		System.out.println("tests: " + (r.getRunCount() - failed) + " passed, " + failed + " failed");
		System.exit(failed == 0 && r.getRunCount() > 0 ? 0 : 1);
	}
}
