/*
 * Checks that PropertyChangeSupport delivers an event with the bean as source and the old and new
 * values. It skips a change between equal non-null values and stops delivering once the listener
 * is removed.
 */
package tests.beans;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;
import org.junit.Test;

/** PropertyChangeSupport adds, fires to and removes listeners. */
public class PropertyChangeSupportTest {
	@Test
	public void firesToListeners() {
		Object bean = new Object();
		PropertyChangeSupport pcs = new PropertyChangeSupport(bean);
		final Vector seen = new Vector();
		PropertyChangeListener l = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				seen.addElement(e);
			}
		};
		pcs.addPropertyChangeListener(l);
		pcs.firePropertyChange("size", "1", "2");
		// equal values are not reported; two nulls are
		pcs.firePropertyChange("size", "2", "2");
		pcs.firePropertyChange("size", null, null);
		// Three fires but two events: "2" to "2" is dropped, while null to null is not.
		assertEquals(2, seen.size());
		PropertyChangeEvent e = (PropertyChangeEvent) seen.elementAt(0);
		assertSame(bean, e.getSource());
		assertEquals("size", e.getPropertyName());
		assertEquals("1", e.getOldValue());
		assertEquals("2", e.getNewValue());
		pcs.removePropertyChangeListener(l);
		pcs.firePropertyChange("size", "2", "3");
		// Still 2: the removed listener saw nothing.
		assertEquals(2, seen.size());
	}
}
