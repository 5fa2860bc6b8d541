/*
 * Keeps the property change listeners for one source bean and notifies them with a
 * PropertyChangeEvent naming that source. The listener vector is created on the first add and
 * discarded when the last one is removed, and access to it is synchronized on this object.
 * Serialization writes only the Serializable listeners, followed by a null end marker that
 * readObject reads up to.
 */
package java.beans;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class PropertyChangeSupport implements java.io.Serializable
{
    static final long serialVersionUID = 6401253773779951803L;
    
    private Object source;
    /**
     * Transient, so default serialization skips it and writeObject and readObject carry the
     * listeners instead; null means there are no listeners.
     */
    private transient Vector listeners;
    
    public PropertyChangeSupport(Object sourceBean)
    {
        source = sourceBean;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (listeners == null)
        {
            listeners = new Vector(4);
        }
        listeners.addElement(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
        if (listener == null || listeners == null)
        {
            return;
        }
        // removeElement drops only the first equal entry, so a listener added twice needs two
        // removes.
        listeners.removeElement(listener);
        if (listeners.size() == 0)
        {
            listeners = null;
        }
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Equal non-null values fire nothing, but a null old value always fires, even when the new
        // value is also null.
        if (oldValue != null && oldValue.equals(newValue))
        {
            return;
        }
        Vector cvlisteners;
        synchronized (this)
        {
            if (listeners == null)
            {
                return;
            }
            // Listeners are called on this snapshot outside the lock, so one that adds or removes
            // listeners does not change the current round and runs without holding this object's
            // lock.
            cvlisteners = (Vector)listeners.clone();
        }
        
        // construct the event
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        
        // notify a copy of the listener list
        for (int i = 0; i < cvlisteners.size(); i++)
        {
            PropertyChangeListener evlistener = (PropertyChangeListener)cvlisteners.elementAt(i);
            evlistener.propertyChange(event);
        }
    }

    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        s.defaultWriteObject();

        if (listeners != null && listeners.size() != 0)
        {        
            Vector cvlisteners = (Vector)listeners.clone();
            
            for (int i = 0; i < cvlisteners.size(); i++)
            {
                Object listener = cvlisteners.elementAt(i);
                
                if (listener instanceof Serializable)
                {        
                    s.writeObject(listener);
                }
            }
    
            // This null is the end marker that readObject stops at, and it is written in both
            // branches.
            s.writeObject(null);
        }
        else
        {
            s.writeObject(null);
        }
    }

    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();

        while (true)
        {
            // Each listener read is re-added through addPropertyChangeListener, which rebuilds the
            // transient vector.
            PropertyChangeListener listener = (PropertyChangeListener)s.readObject();
            if (listener == null)
            {
                break;
            }
            addPropertyChangeListener(listener);
        }
    }
}
