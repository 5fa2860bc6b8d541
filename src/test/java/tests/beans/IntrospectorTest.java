/*
 * Checks what Introspector.getBeanInfo derives from accessor, listener and veto signatures, and
 * how an explicit BeanInfo class overrides that. properties() gathers the property descriptors
 * into a Hashtable keyed by name, and each test looks up the ones it asserts on. The last test
 * checks which accessor combinations PropertyDescriptor rejects.
 */
package tests.beans;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.beans.SimpleBeanInfo;
import java.util.Hashtable;
import org.junit.Test;

/** Introspector.getBeanInfo on inferred and explicit bean descriptions. */
public class IntrospectorTest {
	/**
	 * Each set of methods is chosen to produce one kind of property. label is bound because the
	 * class has add/removePropertyChangeListener. level is constrained because its setter throws
	 * PropertyVetoException. marks is indexed through the int overloads, and on is a read-only
	 * boolean found through isOn.
	 */
	public static class Gauge {
		public String getLabel() { return null; }
		public void setLabel(String label) { }
		public int getLevel() { return 0; }
		public void setLevel(int level) throws PropertyVetoException { }
		public String[] getMarks() { return null; }
		public void setMarks(String[] marks) { }
		public String getMarks(int i) { return null; }
		public void setMarks(int i, String mark) { }
		public boolean isOn() { return false; }
		public void addPropertyChangeListener(PropertyChangeListener l) { }
		public void removePropertyChangeListener(PropertyChangeListener l) { }
	}

	/** Found beside its bean by the name "<bean class>BeanInfo". */
	public static class Plain {
		public String getHidden() { return null; }
		public String getShown() { return null; }
	}

	/**
	 * Lists only shown, so getHidden is left out of the properties even though it is a getter.
	 */
	public static class PlainBeanInfo extends SimpleBeanInfo {
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				return new PropertyDescriptor[] { new PropertyDescriptor("shown", Plain.class, "getShown", null) };
			} catch (IntrospectionException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Keys are property names; a later descriptor with the same name would replace an earlier one.
	 */
	private static Hashtable properties(Class<?> bean) throws IntrospectionException {
		Hashtable byName = new Hashtable();
		PropertyDescriptor[] pds = Introspector.getBeanInfo(bean).getPropertyDescriptors();
		for (int i = 0; i < pds.length; i++) {
			byName.put(pds[i].getName(), pds[i]);
		}
		return byName;
	}

	@Test
	public void inferredBeanInfo() throws Exception {
		Hashtable p = properties(Gauge.class);
		PropertyDescriptor label = (PropertyDescriptor) p.get("label");
		assertEquals(String.class, label.getPropertyType());
		assertTrue(label.isBound());
		assertFalse(label.isConstrained());
		PropertyDescriptor level = (PropertyDescriptor) p.get("level");
		assertTrue(level.isConstrained());
		assertEquals("setLevel", level.getWriteMethod().getName());
		IndexedPropertyDescriptor marks = (IndexedPropertyDescriptor) p.get("marks");
		assertEquals(String[].class, marks.getPropertyType());
		assertEquals(String.class, marks.getIndexedPropertyType());
		assertEquals(int.class, marks.getIndexedReadMethod().getParameterTypes()[0]);
		PropertyDescriptor on = (PropertyDescriptor) p.get("on");
		assertEquals("isOn", on.getReadMethod().getName());
		assertNull(on.getWriteMethod());
		// The add/remove listener pair yields a single event set, named from
		// PropertyChangeListener with Listener dropped and the first letter lowered.
		EventSetDescriptor[] events = Introspector.getBeanInfo(Gauge.class).getEventSetDescriptors();
		assertEquals(1, events.length);
		assertEquals("propertyChange", events[0].getName());
		assertEquals(PropertyChangeListener.class, events[0].getListenerType());
	}

	@Test
	public void explicitBeanInfoWins() throws Exception {
		Hashtable p = properties(Plain.class);
		assertEquals(1, p.size());
		assertNotNull(p.get("shown"));
		BeanInfo info = Introspector.getBeanInfo(Plain.class);
		// what the explicit BeanInfo leaves null is inferred
		assertEquals(Plain.class, info.getBeanDescriptor().getBeanClass());
	}

	@Test
	public void accessorChecks() throws Exception {
		PropertyDescriptor pd = new PropertyDescriptor("label", Gauge.class, "getLabel", "setLabel");
		assertEquals(String.class, pd.getPropertyType());
		// Each pair must be rejected: getNothing does not exist, getLabel returns String while
		// setLevel takes int, and setLabel takes an argument, so it cannot be a read method.
		String[][] bad = { { "getNothing", null }, { "getLabel", "setLevel" }, { "setLabel", null } };
		for (int i = 0; i < bad.length; i++) {
			try {
				new PropertyDescriptor("x", Gauge.class, bad[i][0], bad[i][1]);
				fail(bad[i][0]);
			} catch (IntrospectionException e) {
			}
		}
		try {
			// Gauge has no getLabel(int) or setLabel(int, ...), so label cannot be an indexed
			// property.
			new IndexedPropertyDescriptor("label", Gauge.class);
			fail();
		} catch (IntrospectionException e) {
		}
	}
}
