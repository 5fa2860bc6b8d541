/*
 * Checks that Beans.instantiate with a null class loader builds a bean by class name, and throws
 * ClassNotFoundException for an unknown name.
 */
package tests.beans;

import static org.junit.Assert.*;

import java.beans.Beans;
import org.junit.Test;

/** Beans.instantiate builds a bean from its class. */
public class BeansTest {
	public static class Counter {
		public int count = 7;
	}

	@Test
	public void instantiateFromClass() throws Exception {
		Object bean = Beans.instantiate(null, Counter.class.getName());
		// 7 shows the field initializer ran.
		assertEquals(7, ((Counter) bean).count);
	}

	@Test(expected = ClassNotFoundException.class)
	public void missingClass() throws Exception {
		Beans.instantiate(null, "tests.beans.NoSuchBean");
	}
}
