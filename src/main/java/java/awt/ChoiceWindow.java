/*
 * Shows a Choice's items as a List inside an owned window. Picking a row, or the window losing
 * activation, calls back into the Choice's closeChoiceWindow with the list's selected index. The
 * Choice then closes and disposes this window.
 */
package java.awt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * <p>Popup window for Choice.
 * <p>
 */

class ChoiceWindow extends Window implements WindowListener, ItemListener
{
    List list;
    Choice choice;
    int fontHeight;

    ChoiceWindow(Frame f, Choice c) 
    {
        super(f);

        setLayout(null);
        addWindowListener(this);
        choice = c;

        Vector items = c.items;
        // The List is built with 10 visible rows, but its size comes from reshape, not from that
        // count.
        list = new List(10);
        list.setFont(c.getFont());
        for (int i=0; i < items.size(); i++)
            list.add((String)items.elementAt(i));
        // Preselects the current choice so the popup opens on it.
        if (c.selIndex != -1) 
            list.select(c.selIndex);
        list.addItemListener(this);
        add(list);

        list.requestFocus();
    }

    public void reshape(int x, int y, int width, int height)
    {
        // Keeps the list filling the whole window whenever the window is reshaped.
        list.setBounds(0, 0, width, height);
        super.reshape(x, y, width, height);
    }

    // WindowListener events:

    public void windowOpened(WindowEvent e) 
    { 
    }

    public void windowClosing(WindowEvent e) 
    { 
    }

    public void windowClosed(WindowEvent e) 
    { 
    }

    public void windowIconified(WindowEvent e) 
    { 
    }

    public void windowDeiconified(WindowEvent e) 
    { 
    }

    public void windowActivated(WindowEvent e) 
    { 
    }

    // close window on loss of focus
    public void windowDeactivated(WindowEvent e)
    {
        // Clicking elsewhere closes the popup and commits whatever row the list has selected; -1
        // leaves the choice unchanged.
        choice.closeChoiceWindow(list != null ? list.getSelectedIndex() : -1);
    }

    // ItemListener events:

    public void itemStateChanged(ItemEvent e)
    {
        // Deselect events are ignored; only a selection closes the popup.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            choice.closeChoiceWindow(list.getSelectedIndex());
        }
    }

}
