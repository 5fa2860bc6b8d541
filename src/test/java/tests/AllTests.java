package tests;

import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;

/**
 * Runs the named JUnit test classes in the patched JVM (run.sh --tests) and ends with the plain
 * "N passed, N failed" line; exits 1 when a test failed. It keeps its own counts: JUnit's Result
 * needs ObjectStreamClass.getFields(), which the 1.1 library does not have.
 */
public class AllTests {
	public static void main(String[] args) throws Exception {
		final int[] counts = new int[2];
		RunNotifier notifier = new RunNotifier();
		notifier.addListener(new RunListener() {
			public void testFinished(Description d) {
				counts[0]++;
			}

			public void testFailure(Failure f) {
				counts[1]++;
				System.out.println("FAILED " + f.getTestHeader());
				System.out.println(f.getTrace());
			}
		});
		for (int i = 0; i < args.length; i++)
			Request.aClass(Class.forName(args[i])).getRunner().run(notifier);
		System.out.println("tests: " + (counts[0] - counts[1]) + " passed, " + counts[1] + " failed");
		System.exit(counts[1] == 0 && counts[0] > 0 ? 0 : 1);
	}
}
