/*
 * Places a container's children in five named regions, one component per region, and computes the
 * container's minimum and preferred sizes from them. The add and remove methods fill and clear the
 * region fields under the component's tree lock. layoutSize and layoutContainer read those fields
 * under the target's tree lock and skip regions that are empty or not visible. Minimum and
 * preferred sizes differ only in which size each child reports.
 */
package java.awt;

/**
 * Lays out up to five components: North and South take their preferred height across the
 * width, East and West their preferred width between them, and Center the rest.
 */
public class BorderLayout implements LayoutManager2, java.io.Serializable {

	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String EAST = "East";
	public static final String WEST = "West";
	public static final String CENTER = "Center";

	/**
	 * Space after each visible east or west component, and below or above each visible north or
	 * south one.
	 */
	int hgap;
	int vgap;
	Component north, south, east, west, center;

	public BorderLayout() {
		this(0, 0);
	}

	public BorderLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	/**
	 * A null constraint means Center.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// A constraint that is not a String fails this cast with ClassCastException.
		addLayoutComponent((String) constraints, comp);
	}

	public void addLayoutComponent(String name, Component comp) {
		synchronized (comp.getTreeLock()) {
			// Adding to a filled region replaces the old component; an unrecognised name throws.
			if (name == null || CENTER.equals(name))
				center = comp;
			else if (NORTH.equals(name))
				north = comp;
			else if (SOUTH.equals(name))
				south = comp;
			else if (EAST.equals(name))
				east = comp;
			else if (WEST.equals(name))
				west = comp;
			else
				throw new IllegalArgumentException("cannot add to layout: unknown constraint: " + name);
		}
	}

	public void removeLayoutComponent(Component comp) {
		synchronized (comp.getTreeLock()) {
			// Clears at most one region; a component found in none is ignored.
			if (comp == center) center = null;
			else if (comp == north) north = null;
			else if (comp == south) south = null;
			else if (comp == east) east = null;
			else if (comp == west) west = null;
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			// Example with hgap 5: east 50 wide, west 30 and center 100 give a width of 55 + 35 +
			// 100 = 190, and the height is the tallest of the three.
			Component[] sides = { east, west, center };
			for (int i = 0; i < sides.length; i++) {
				if (sides[i] != null && sides[i].visible) {
					Dimension d = size(sides[i], preferred);
					dim.width += d.width + (i < 2 ? hgap : 0);
					dim.height = Math.max(d.height, dim.height);
				}
			}
			// With the row 80 tall, north 20, south 10 and vgap 4, the height becomes 80 + 24 + 14
			// = 118; the width is the widest of the row and the two ends.
			Component[] ends = { north, south };
			for (int i = 0; i < ends.length; i++) {
				if (ends[i] != null && ends[i].visible) {
					Dimension d = size(ends[i], preferred);
					dim.width = Math.max(d.width, dim.width);
					dim.height += d.height + vgap;
				}
			}
			// Insets are added once, after both passes.
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			return dim;
		}
	}

	private static Dimension size(Component c, boolean preferred) {
		return preferred ? c.getPreferredSize() : c.getMinimumSize();
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int top = insets.top;
			int bottom = target.height - insets.bottom;
			int left = insets.left;
			int right = target.width - insets.right;

			// North and south are placed first and span the full inner width; east and west fill
			// only the height left between them, and center takes the rest. Example: a 300 by 200
			// target with no insets, north 20 tall and vgap 4, moves top to 24.
			if (north != null && north.visible) {
				Dimension d = north.getPreferredSize();
				north.setBounds(left, top, right - left, d.height);
				top += d.height + vgap;
			}
			if (south != null && south.visible) {
				Dimension d = south.getPreferredSize();
				south.setBounds(left, bottom - d.height, right - left, d.height);
				bottom -= d.height + vgap;
			}
			if (east != null && east.visible) {
				Dimension d = east.getPreferredSize();
				east.setBounds(right - d.width, top, d.width, bottom - top);
				right -= d.width + hgap;
			}
			if (west != null && west.visible) {
				Dimension d = west.getPreferredSize();
				west.setBounds(left, top, d.width, bottom - top);
				left += d.width + hgap;
			}
			if (center != null && center.visible) {
				center.setBounds(left, top, right - left, bottom - top);
			}
		}
	}
}
