/*
 * Lets a container register children, ask their minimum and preferred sizes, and position them.
 */
package java.awt;

public interface LayoutManager {
    void addLayoutComponent (String name, Component comp);
    void removeLayoutComponent (Component comp);
    Dimension minimumLayoutSize (Container target);
    Dimension preferredLayoutSize (Container target);
    void layoutContainer (Container target);
}
