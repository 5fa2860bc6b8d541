/*
 * Keeps an ordered list of child components as a doubly linked chain (childrenHead, childrenTail
 * and each child's prev and next), guarded by treeLock, with numChildren equal to the chain
 * length. Adding goes through addImpl_skel, which links the child, sets its parent, creates its
 * peer if this container has one, registers it with the layout manager and fires a ContainerEvent
 * when container events are enabled. Removal undoes the same steps. Sizes and layout come from the
 * LayoutManager and are cached while the container is valid. Painting and printing walk children
 * from tail to head, giving each a Graphics clipped to its bounds.
 */
package java.awt;

import ceej.awt.CEEJGraphics;
import ceej.lang.VMSupport;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class Container extends Component {

   /**
    * Copied into cachedInsets by insets() only while a peer exists; without one, zero insets are
    * reported instead.
    */
   Insets insets = new Insets(0, 0, 0, 0);
   
   /**
    * Index-based methods check against this count and walk exactly this many links, so it must
    * change in step with every link and unlink.
    */
   int numChildren;
   /**
    * Head is index 0; both head and tail are null when the container is empty.
    */
   Component childrenHead;
   Component childrenTail;

   private LayoutManager layouter;
   private ContainerListener containerListener;
   /**
    * Reused by getMaximumSize until the container is invalid.
    */
   private Dimension cachedMaxSize;

   /**
    * One Insets object reused by every insets() call, so a caller's copy is overwritten by the
    * next call.
    */
   private transient Insets cachedInsets;
   /**
    * Set by print so that paint, called on that same thread from inside super.print, skips
    * paint_skel.
    */
   private transient Thread printingThread;

   
   protected Container () {
      // validateTree reads this flag on a child to decide whether to cast it to Container and call
      // validateTree rather than validate.
      needsValidateTree = true;
      }

   public int getComponentCount()
      {
      return numChildren;
      }

   /**
    * Walks n links from the head, so cost grows with n; with three children, n=2 returns the tail.
    */
   public Component getComponent (int n) {
      synchronized(treeLock) {

         if (n < 0 || n >= numChildren) 
            throw new ArrayIndexOutOfBoundsException();
      
         Component x = childrenHead;
         for(int i = 0 ; i < numChildren; i++, x=x.next)
            if(i == n) return x;
         }

      throw new ArrayIndexOutOfBoundsException();
      }
   
   public Component[] getComponents() {

      synchronized(treeLock) {
         // Filled head to tail, so all[i] is the same child getComponent(i) returns.
         Component [] all = new Component[numChildren];
         Component x = childrenHead;
         for(int i = 0 ; i < numChildren ; i++,x=x.next)
            all[i] = x;

         return all;
         }
      }

   public Insets getInsets()
      {
      return insets();
      }

   public Component add (Component comp) {
      addImpl (comp, null, -1);
      return comp;
      }

   public Component add(String name, Component comp) {
      addImpl (comp, name, -1);
      return comp;
      }

   public Component add(Component comp, int index) {
      addImpl (comp, null, index);
      return comp;
      }


   public void add(Component comp, Object constraints) {
      addImpl(comp, constraints, -1);
      }

   public void add(Component comp, Object constraints, int index) {
      addImpl(comp, constraints, index);
      }

   protected void addImpl(Component comp, Object constr, int index)
      {
      addImpl_skel(comp, constr, index);
      }
   
   /**
    * Order matters: the peer is removed and the layout manager told while the child is still
    * linked, then it is unlinked under treeLock, and only then are invalidation and the removal
    * event done.
    */
   public void remove (int n){

      Component comp = getComponent(n);
         // A component whose parent is not this container is ignored.
         if (comp == null || !(comp.parent == this ) )
            return;
  
      if (peer!=null)    comp.removeNotify();
      if (layouter!=null){
  
         layouter.removeLayoutComponent (comp);
         }

      // A middle child has its neighbours linked to each other; a head or tail child moves
      // childrenHead or childrenTail instead. Removing the only child leaves both null.
      synchronized( treeLock ) {
         //Unlink the component
         if (comp.prev!=null) comp.prev.next = comp.next;
         else if (childrenHead == comp) childrenHead=comp.next;
         if (comp.next!=null) comp.next.prev = comp.prev;
         else if (childrenTail == comp) childrenTail=comp.prev;
         // Clearing the links and parent lets the component be added again with fresh links;
         // addImpl_skel reads comp.parent to detach it from an old parent.
         comp.prev = null; comp.next = null;
         comp.parent = null;
         numChildren --;
         }
      if (valid) invalidate ();

      // Only fires when container events are enabled, for example by addContainerListener.
      if ((events & AWTEvent.CONTAINER_EVENT_MASK) != 0) {
         ContainerEvent ev =
            new ContainerEvent(this, ContainerEvent.COMPONENT_REMOVED, comp);
         processEvent(ev);
         }
      }
      
   public void remove( Component comp) {
      synchronized( treeLock ) {
         if (comp.parent ==this ) {
            Component kid=childrenTail;
            // Counts i down from numChildren-1 while walking from the tail, so i is the head-based
            // index remove(int) expects; with three children, the tail is found at i=2.
            for(int i = numChildren-1 ; i >= 0 ; i--,kid=kid.prev) 
               if(comp == kid) {
                  remove(i);
                  break;
                  }
            }
         }
      }
      
   /**
    * Always detaches the current tail until none are left, so children go tail to head, each with
    * its own COMPONENT_REMOVED event. The whole loop, including removeNotify and layout calls,
    * runs under treeLock.
    */
   public void removeAll(){
      synchronized( treeLock ) {
         while (numChildren>0) {
            Component comp= childrenTail;
            
            if (peer!=null) comp.removeNotify();
            if (layouter!=null)
               layouter.removeLayoutComponent (comp);
                  
           //Unlink the component
           if (comp.prev!=null) comp.prev.next = comp.next;
           else if (childrenHead == comp) childrenHead=comp.next;
           if (comp.next!=null) comp.next.prev = comp.prev;
           else if (childrenTail == comp) childrenTail=comp.prev;
           comp.prev = null; comp.next = null;
           comp.parent = null;
           numChildren --;
                  
           if ((events & AWTEvent.CONTAINER_EVENT_MASK) != 0) {
              ContainerEvent ev =
                 new ContainerEvent(this, ContainerEvent.COMPONENT_REMOVED, comp);
              processEvent(ev);
               }
           if (valid) invalidate ();
           }
         }
      }

   public LayoutManager getLayout()
      {
      return layouter;
      }
   
   public void setLayout(LayoutManager layouter) {
      // Invalidates only when the manager actually changes and the container is currently valid.
      if ( this.layouter != layouter) {
         this.layouter = layouter;
         if (valid)
            invalidate();
         }
      }

   public void doLayout()
      {
      layout();
      }

   public void invalidate() {
      // Lets a LayoutManager2 discard any cached data before the component itself is marked
      // invalid.
      if (layouter instanceof LayoutManager2)
         ((LayoutManager2)layouter).invalidateLayout(this);
      super.invalidate();
      }

   public void validate(){
      // valid is checked again inside treeLock; without a peer nothing happens and the container
      // stays invalid.
      if (!valid)
         synchronized(treeLock) {
            if(!valid && peer!=null) validateTree ();
            }
      }

   public Dimension getMinimumSize()
      {
      return minimumSize();
      }
   
   public Dimension getPreferredSize()
      {
      return preferredSize();
      }
   
   public Dimension getMaximumSize() {
      // Recomputed when invalid or never computed; a null result becomes an empty Dimension, so
      // this never returns null.
      if (!isValid() || cachedMaxSize==null)
         synchronized (treeLock) {
            cachedMaxSize = (layouter!=null && layouter instanceof LayoutManager2)
            ? ((LayoutManager2)layouter).maximumLayoutSize(this) : super.getMaximumSize();
            if ( cachedMaxSize==null) cachedMaxSize = new Dimension();
            }
      return cachedMaxSize;
      }

   public float getAlignmentX () {
      // Without a LayoutManager2 the container reports centred alignment, 0.5.
      if ( layouter!=null && layouter instanceof LayoutManager2 )
         return ((LayoutManager2)layouter).getLayoutAlignmentX(this);
      else
         return 0.5f;
      }

   public float getAlignmentY() {
      if ( layouter!=null && layouter instanceof LayoutManager2 )
         return ((LayoutManager2)layouter).getLayoutAlignmentY(this);
      else
         return 0.5f;
      }
   
   public void paint (Graphics g) {
      // On the printing thread lightweight children are drawn by printComponents instead, so they
      // are not drawn twice.
      if ( printingThread != Thread.currentThread() )
         paint_skel(g);
   }

   public void update (Graphics g) {
      if(isVisible())
	 super.update(g);
   }
                                                                   
   public void paintComponents (Graphics g) {

      // Each child is painted through its own getGraphics, and only when g has a clip rectangle.
      if( childrenTail != null && isShowing() )
         for( Component visit = childrenTail ; visit != null; visit=visit.prev) {
            Component comp = visit;

            Graphics cg = comp.getGraphics();
            if (g.getClipRect()!=null) {// redraw whole things 

               comp.paintAll (cg);
               }
            }
      }

   public void print(Graphics g) {

      // Printing is skipped for a container with no children or not showing; the finally clears
      // the marker only if this thread still owns it.
      if ( childrenTail != null && isShowing() ) {
         printingThread =Thread.currentThread();
         try {  // redraw whole things 
            super.print(g);
            } finally {
               if (printingThread == Thread.currentThread())
                  printingThread = null;
            }
         }
      }

   public void printComponents(Graphics g) {

      if ( childrenTail != null) {
         // Lightweight children are printed only when showing, heavyweight ones regardless. Each
         // gets a Graphics translated and clipped to its bounds with its font set, disposed in
         // finally.
         if ( isShowing() ) {
            // Print lightweight children first, then heavyweight ones
            for( Component visit = childrenTail ; visit != null; visit=visit.prev) {
               if (visit.lightweight) {
            
                  Graphics d = g.create(visit.x, visit.y,visit.width, visit.height);
                  d.setFont (visit.getFont()) ;
                  try { visit.printAll(d); } finally{ d.dispose(); }

                  }
               }
            }
         for( Component visit = childrenTail ; visit != null; visit=visit.prev) {
            if ( !visit.lightweight ) {
               Graphics d = g.create(visit.x, visit.y,visit.width, visit.height);
               d.setFont (visit.getFont()) ;
               try { visit.printAll(d); } finally{ d.dispose(); }

               }
            }
         }
      }

   void dispatchPrint(Graphics g) {
      // The container's own content is printed first, then its children.
      super.dispatchPrint(g);
      printComponents(g);
      }                                         
   

   public synchronized void setCursor(Cursor cursor) {
      super.setCursor(cursor);
      }
   
   public synchronized void addContainerListener (ContainerListener listener) {
      // The mask must be enabled because processContainerEvent checks both it and the listener;
      // AWTEventMulticaster chains several listeners into one.
      enableEvents( AWTEvent.CONTAINER_EVENT_MASK );
      containerListener = AWTEventMulticaster.add(containerListener, listener);
      }
   
   public synchronized void removeContainerListener(ContainerListener listener) {
      containerListener = AWTEventMulticaster.remove(containerListener, listener);
      }
   
   public Component getComponentAt(int x, int y) {
      return locate(x, y);
      }

   public Component getComponentAt(Point p) {
      return locate(p.x, p.y);
      }

   public boolean isAncestorOf(Component comp) {

      // Walks up the parent chain from comp, so any depth counts; comp itself, a top-level comp or
      // null gives false.
      for ( Component test = comp;
            test!=null && (test.parent!=null) ;
            test = test.parent)
         if (test.parent == this) return true;
      return false;
      }
   

   public void list(PrintStream out, int indent)
      {
      super.list (out, indent);
        
      synchronized(treeLock) {
         // Children are listed head to tail one indent level deeper.
         for (Component test = childrenHead; test != null; test = test.next)
            test.list(out, indent+1);
         }
      }
   
   public void list(PrintWriter out, int indent)
      {
      super.list (out, indent);

      synchronized(treeLock) {
         for (Component test = childrenHead; test != null; test = test.next)
            test.list(out, indent+1);
         }
      }
   public void addNotify() {

      synchronized( treeLock ) {
         // The container's own peer is created before any child's, and children go tail to head.
         super.addNotify();
         for ( Component test=childrenTail; test!=null; test=test.prev)
            test.addNotify();
         }
      }
   
   public void removeNotify() {

      synchronized( treeLock ) {
         // Reverse of addNotify: children lose their peers before the container does.
         for (Component test=childrenTail; test!=null; test=test.prev)
            test.removeNotify();
         super.removeNotify();
         }
      }
   
   public int countComponents() {
      return getComponentCount();
      }
   
   public Insets insets() {
      Insets cachedInsets;
      if ((cachedInsets = this.cachedInsets)==null)
         cachedInsets = this.cachedInsets = new Insets();

      // Example: with no peer this returns 0,0,0,0 even if the insets field holds other values.
      if ( peer!=null ) {
         cachedInsets.top = insets.top;
         cachedInsets.left = insets.left;
         cachedInsets.right= insets.right;
         cachedInsets.bottom = insets.bottom;
         }
      else {
         cachedInsets.top = 0;
         cachedInsets.left = 0;
         cachedInsets.right= 0;
         cachedInsets.bottom = 0;
         }

      return cachedInsets;
      }
   
   public Dimension minimumSize() {
      return getMinimumSize_skel();
      }

   public Dimension preferredSize() {
      return getPreferredSize_skel();
      }

   public void layout() {
      // Without a layout manager children keep their current bounds.
      if (layouter!=null)
         layouter.layoutContainer(this);
      }
      
   /**
    * x and y are in this container's coordinates; each child is tested with the point shifted by
    * its origin, so a child at (10,20) sees (15,25) as (5,5). The first match head to tail wins,
    * this is returned for a point on no child, null for a point outside. Only direct children are
    * checked.
    */
   public Component locate(int x, int y) {

      if (contains(x,y)) {
         synchronized(treeLock) {
            for(Component kid=childrenHead;  kid != null;  kid = kid.next) {

               if (kid.contains(x-kid.x, y-kid.y))
                  return kid;
               }
            }
         return this;
         }
      return null;
      }

   public void deliverEvent(Event ev) {
      }

   protected void validateTree ()
      {
      if (valid)
         return;
           
      // Layout runs first so children have their new bounds before they validate.
      doLayout ();
               
      synchronized(treeLock) {
         if (valid)
            return;
               
         // Invalid child containers are descended via validateTree; other children use validate.
         for(Component kid=childrenHead; kid!=null; kid = kid.next)

            if (!kid.valid) {
               if (kid.needsValidateTree)
                  ((Container)kid).validateTree();
               else 
                  kid.validate ();
               }
         // Marked valid only after every child has been processed.
         valid = true;
         return;
         }
      }

   protected void processEvent(AWTEvent event) {

      // ContainerEvents are handled here; every other event goes to Component.
      if (event instanceof ContainerEvent)        
         processContainerEvent((ContainerEvent)event);
      else super.processEvent(event);
      }

   protected void processContainerEvent(ContainerEvent e) {
      
      if (containerListener != null && (events & AWTEvent.CONTAINER_EVENT_MASK)!=0) {
	 
         // Events with any other id reach no listener.
         if (e.id == ContainerEvent.COMPONENT_ADDED)
	    containerListener.componentAdded(e);
         else if (e.id == ContainerEvent.COMPONENT_REMOVED)
	    containerListener.componentRemoved(e);
         }
      }

   protected String paramString() {

      // Appends the layout manager's class name when one is set.
      return  super.paramString() 
         + (( layouter == null)?"":",layout="+layouter.getClass().getName());
      }
   
   
   /* ---------------- Internal --------------- */ 

   void setVisible_skel(boolean b) {

      synchronized( treeLock ) {
         boolean old = visible;
         super.setVisible_skel(b);
         // The subtree is updated only when visibility actually changed.
         if(old != visible)
            widgetRecalcVisible( isShowing() );
         }
      }

   void widgetRecalcVisible(boolean show) {


      // Passes show && visible down, so a hidden container hides its whole subtree, recursively
      // through child containers.
      super.widgetRecalcVisible( show && visible );
      for (Component kid = childrenHead; kid != null; kid=kid.next ) {
         kid.widgetRecalcVisible( show && visible );
         }
      }

   
   void addImpl_skel (Component comp, Object constraints, int index) {

      // -1 means append, and index == numChildren also appends; with three children, 3 appends
      // while 4 or -2 throw. Windows are rejected, as is adding this container or any of its
      // ancestors, which would form a cycle.
      if (index < 0 && index!=-1 || index > numChildren)
         throw new IllegalArgumentException ("wrong pos");
      if (comp instanceof Window)
         throw new IllegalArgumentException ("cant add a window to a container");
      if (comp instanceof Container) {
         for (Container test=this; test != null; test=test.parent)
            if (test == comp)
               throw new IllegalArgumentException ("can't add parent component");
         }

      // A component with another parent is first removed there, firing that parent's events.
      synchronized(treeLock) {

         // Take it out of the original parent.
         if (comp.parent != null)
            comp.parent.remove(comp);
            
         // Find the kid's internal location.
         Component kid1=null;
            
         comp.prev = null; comp.next = null;
         // Inserts before the child at index; for index 1 of [A,B,C], kid1 is B and comp goes
         // between A and B.
         if (index >= 0 && index < numChildren) {

            kid1 = this.childrenHead;
            for(int i = 0 ; i < index ; i++)
               kid1=kid1.next;
            
            comp.prev = kid1.prev; comp.next = kid1;
            kid1.prev = comp;

            if (comp.prev!=null) comp.prev.next = comp;
            // Inserting at index 0 makes comp the new head.
            if (kid1 == childrenHead) childrenHead = comp;
        
            }
         else { // No special index => at the end
            // Appending to an empty chain makes comp both head and tail.
            if (childrenHead==null)
               childrenHead = comp;
            else childrenTail.next = comp;
            comp.prev=childrenTail;
            childrenTail = comp;
            }
            
         comp.parent = this;
         // Needs comp.parent set first so the location is computed relative to this container.
         comp.recomputeScreenLoc(false);

         numChildren++;
         if (valid) invalidate();

         // Without a peer here, the child's peer is created later by this container's addNotify.
         if ( peer!=null)   comp.addNotify();

         // A LayoutManager2 receives any constraints object; a plain LayoutManager is told only
         // about String names, and other constraints are not passed to it.
         if ( layouter!=null) {
            if (layouter instanceof LayoutManager2)
               ((LayoutManager2)layouter).addLayoutComponent(comp, constraints);
            else if (constraints instanceof String)
               layouter.addLayoutComponent ((String)constraints, comp);
            }

         if ((events & AWTEvent.CONTAINER_EVENT_MASK) != 0) {

            ContainerEvent ev =
               new ContainerEvent(this, ContainerEvent.COMPONENT_ADDED, comp);
            processEvent(ev);
            }
         }
      }
   
   Dimension getMinimumSize_skel() {
      // Same caching as getMaximumSize; the null guard outside the lock makes the result never
      // null.
      if (!isValid() || cachedMinSize==null)
         synchronized(treeLock) {
            cachedMinSize = layouter!=null ? layouter.minimumLayoutSize(this)
               : super.getMinimumSize_skel();
            }
      if (cachedMinSize==null) cachedMinSize = new Dimension();
      return cachedMinSize;
      }

   Dimension getPreferredSize_skel() {
      // Same caching rule as getMinimumSize_skel, using cachedPrefSize.
      if (!isValid() || cachedPrefSize==null)
         synchronized(treeLock) {
            cachedPrefSize = layouter!=null ? layouter.preferredLayoutSize(this)
               : super.getPreferredSize_skel();
            }
      if (cachedPrefSize==null) cachedPrefSize = new Dimension();
      return cachedPrefSize;
      }

   /*
    * Paints the visible lightweight children that intersect the clip
    */
   void paint_skel(Graphics g) {

      // Paints only visible lightweight children, tail to head; a null clip paints all of them,
      // otherwise only those whose bounds meet the clip.
      if ( !isShowing() )
         return;
         
      Rectangle r = g.getClipRect();
      for (Component comp = childrenTail; comp != null ; comp = comp.prev) {
         if(comp.visible && comp.lightweight) {
            Rectangle bounds;
            bounds = comp.getBounds();
            if ( (r ==null) || (bounds.intersects(r)) ) {
                    
               // The Graphics origin is the child's corner; background is set only on
               // CEEJGraphics, font and colour on any.
               Graphics cg = g.create(comp.x, comp.y, comp.width, comp.height);
	       try { 
		  if ( cg instanceof CEEJGraphics )
		     ((CEEJGraphics)cg).setBackground ( comp.getBackground() ); 
		  cg.setFont (comp.getFont()) ;
		  cg.setColor (comp.getForeground()) ;
		  comp.paint( cg );
		  } finally {  cg.dispose(); }
               }
            }
         }
      }
   

   void update_skel(Graphics g)  {

      // Nothing is updated while the container is not showing.
      if ( isShowing() )
         super.update_skel(g);
      }


   Component findLightweightSubComponent (int x, int y) {

      // Searches depth-first, head to tail, through lightweight, enabled and visible children with
      // the point shifted into each child's coordinates, returning the first hit; otherwise defers
      // to the Component version with the same point.
      if (visible && contains(x, y)) {

         for(Component kid=childrenHead ; kid!=null; kid = kid.next) {

            if (kid.lightweight && kid.enabled && kid.visible) {
               Component curr = kid.findLightweightSubComponent (x-kid.x, y-kid.y);
               if (curr != null)
                  return curr;
               }
            }

         return super.findLightweightSubComponent (x, y);
         }

      return null;
      }

   void recomputeScreenLoc(boolean parentLocMoved){

      super.recomputeScreenLoc(parentLocMoved);

      // Each direct child is recomputed with false after this container's own location.
      for(Component kid=childrenHead; kid != null; kid=kid.next){

         kid.recomputeScreenLoc(false);
         }
      }

   void skel_restoreObject() {

      // Restores the native widget and each direct child through VMSupport.
      VMSupport.ensureObjectRestored(nativeWidget);
      for(Component kid=childrenHead; kid != null; kid=kid.next){

         VMSupport.ensureObjectRestored(kid);
         }
      }
   }
