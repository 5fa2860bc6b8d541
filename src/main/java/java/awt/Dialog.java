/*
 * Window kind 2 with a title, a modal flag and a resizable flag, each pushed to the DialogPeer and
 * native window when those exist. Showing a modal dialog blocks the caller until it is hidden; on
 * the event dispatch thread a new dispatcher is started first so events keep being handled while
 * it waits.
 */
package java.awt;

import ceej.awt.CEEJToolkit;
import ceej.awt.EventDispatchThread;

import java.awt.peer.ComponentPeer;
import java.awt.peer.DialogPeer;

public class Dialog extends Window {

   boolean modal;
   boolean resizeable = true;
    
    
   public Dialog(Frame parent)
      {
      this (parent, "", false);
      }

   public Dialog(Frame parent, boolean modal)
      {
      this (parent, "", modal);
      }
   
   public Dialog(Frame parent, String title)
      {
      this (parent, title, false);
      }

   public Dialog(Frame parent, String title, boolean modal)
      {
      // The fields below are set after the Window constructor, then insets are initialised through
      // Frame.windows_InitInsets.
      super (parent);

      windowKind=2;
      this.modal = modal;
      this.title = title;
      baseName = "dialog";

      boolean allowed = false;
      
      if ( System.getSecurityManager () != null )
         allowed = System.getSecurityManager().checkTopLevelWindow(this);

      Frame.windows_InitInsets (this);
      }

   public boolean isModal() {
      return modal;
      }

   public void setModal(boolean b)
      {
      modal = b;
      }
      
   public boolean isResizable() {
      return resizeable;
      }
   
   public synchronized void setResizable (boolean resizeable) {
      
      // Repaints only when the value changed.
      boolean test = this.resizeable != resizeable;
      this.resizeable = resizeable;

      if( peer!=null && peer instanceof DialogPeer )
         ((DialogPeer)peer).setResizable(this.resizeable);
      if (nativeWindow!=null)
         nativeWindow.setResizeable(this.resizeable);
      if ( test ) repaint ();
      }

   public String getTitle() { return title; }
   
   public synchronized void setTitle(String title) {
      // Compares titles by reference, and the native window is given "" for a null title.
      boolean test = this.title != title;
      this.title = title;

      if( peer!=null && peer instanceof DialogPeer )
         ((DialogPeer)peer).setTitle(this.title);
      if (nativeWindow!=null )
         nativeWindow.setTitle(this.title==null ? "" : this.title) ;
      if ( test ) repaint ();
      }

   public void show () {
      super.show();
      }
      
   void setVisible_skel(boolean b)  {
      // Records visibility before the change so only a hidden-to-shown or shown-to-hidden
      // transition blocks or wakes.
      boolean test = isVisible();
      super.setVisible_skel(b);

      if( isModal() ) {
         if( b == true && test == false ) {  // Block until the dialog is hidden

            if(Thread.currentThread() instanceof EventDispatchThread)
               CEEJToolkit.startNewEventDispatcher(this);

            // Waits on this dialog's monitor and re-checks visibility after every wake-up,
            // ignoring interrupts; hiding calls notify on the same monitor.
            while (isVisible()) synchronized(this) {
               try {
                  if( isVisible() ) wait();
                  } catch(InterruptedException e) {  }
               }

            }
         else if( b == false && test == true ) {  // Wake up the waiting thread
            synchronized(this) { notify(); }
            }
         }
      }
   
   public void addNotify() {

      super.addNotify();
      // Re-applies title and resizable now that a peer exists.
      if(title != null && title.length() > 0) setTitle(title);
      setResizable(isResizable());
      }

   protected String paramString()
      {
      return super.paramString() 
         + (modal? ",modal,title=":",modeless,title=")
         + title;
      }

   ComponentPeer getPeer_skel() { // Factory Method.

      DialogPeer peer = getToolkit().createDialog (this);
      // Falls back to componentProxy when the toolkit returns no dialog peer.
      return (peer!=null ) ? peer : componentProxy;
      }
}
