package java.awt;

/**
 * Panel is a basic heavyweight container. By default it lays out its
 * children with a FlowLayout.
 */
public class Panel extends Container {
/**
* Serial version uid of this class
*/
  static final long serialVersionUID = -2728009084054400034L;
/**
* Layout manager used as the default when a new panel is created
*/
  private static transient FlowLayout defaultLayout = new FlowLayout();

  /**
   * Constructor for Panel
   * The class constructor sets it to opaque, nonlightweight state and defaults the layout manager to FlowLayout
   */

  public Panel() {
    // Every panel built without an argument shares one static FlowLayout instance.
    this(defaultLayout);
  }

  /**
   * Alternate constructor for Panel
   */
  
  public Panel(LayoutManager layout) {
    // These flags and the base name are set before setLayout runs.
    opaque = true;
    lightweight = false;
    baseName = "panel";
    setLayout(layout);
  }

  public void addNotify() {
    super.addNotify();
  }
}
