/*
 * Lays out a container's visible components left to right at their preferred sizes. A new row
 * starts when the next component does not fit in the width left after insets and two outer gaps.
 * Each finished row goes to setComponentBounds, which shifts it by its unused width according to
 * align and centres each component vertically in the row. The size methods measure all visible
 * components as a single row.
 */
package java.awt;

import java.io.Serializable;

public class FlowLayout implements LayoutManager, Serializable {

	static final long serialVersionUID = -7262534875583282631L;

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	int hgap;
	int vgap;
	int align;

	public FlowLayout() {
		this(CENTER, 5, 5);
	}

	public FlowLayout(int align) {
		this(align, 5, 5);
	}

	public FlowLayout(int align, int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
		this.align = align;
	}

	public int getAlignment() {
		return align;
	}

	public void setAlignment(int align) {
		// Out-of-range values fall back to LEFT here; the constructor stores align without this
		// check.
		this.align = align >= LEFT && align <= RIGHT ? align : LEFT;
	}

	public int getHgap() {
		return hgap;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public int getVgap() {
		return vgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension minimumLayoutSize(Container target) {
		return getLayoutSize(target, false);
	}

	public Dimension preferredLayoutSize(Container target) {
		return getLayoutSize(target, true);
	}

	public void layoutContainer(Container container) {
		synchronized (container.treeLock) {
			Insets insets = container.getInsets();
			int maxWidth = (container.width - hgap * 2);
			int x, y = vgap;
			if (insets != null) {
				maxWidth -= insets.left + insets.right;
				y += insets.top;
			}
			x = 0;
			int rowHeight = 0;
			int rowStartIndex = 0;

			Component comps[] = container.getComponents();
			Component comp;
			Dimension d;

			for (int i = 0; i < comps.length; i++) {
				comp = comps[i];
				if (comp.visible) {
					d = comp.getPreferredSize();
					comp.setSize(d.width, d.height);
					// A component wraps only if the row already has one, so a component wider than
					// maxWidth still gets a row of its own. x sums widths plus the gaps between
					// them. With maxWidth 100, hgap 5 and widths 40, 40, 30, x reaches 85, and 85
					// + 30 > 100, so the first two form a row with 15 pixels free, shifted 7 when
					// centred.
					if (x != 0 && x + d.width > maxWidth) {
						setComponentBounds(comps, insets.left + hgap, y,
								maxWidth - x, rowHeight, rowStartIndex, i);
						x = d.width; // will be incremented by hgap when
										// adding it for the next comp.
						y += vgap + rowHeight;
						rowHeight = d.height;
						rowStartIndex = i;
					} else {
						x += (x > 0) ? hgap + d.width : d.width;
						rowHeight = Math.max(rowHeight, d.height);
					}
				}
			}
			// Places the last row, which is still open when the loop ends.
			if (rowStartIndex < comps.length) {
				setComponentBounds(comps, insets.left + hgap, y, maxWidth - x,
						rowHeight, rowStartIndex, comps.length);
			}
		}
	}

	private void setComponentBounds(Component comps[], int x, int y,
			int freeSpace, int rowHeight, int start, int end) {
		if (align == RIGHT)
			x += freeSpace;
		else if (align == CENTER)
			x += freeSpace / 2;
		for (int i = start; i < end; i++) {
			if (comps[i].visible) {
				comps[i]
						.setLocation(x, y + (rowHeight - comps[i].height) / 2);
				x += hgap + comps[i].width;
			}
		}
	}

	public String toString() {
		return getClass().getName() 
			+ "[hgap=" + hgap 
			+ ",vgap=" + vgap 
			+ ",align=" + (align == LEFT ? "left" : align == CENTER ? "center" : "right") 
			+ "]";
	}

	/**
	 * Width is the insets, two outer gaps and every visible width with hgap between them; height
	 * is the insets, two vgaps and the tallest component. Components of 30x20 and 50x10 with gaps
	 * of 5 and no insets give 10 + 30 + 5 + 50 = 95 wide by 10 + 20 = 30 high.
	 */
	private Dimension getLayoutSize(Container container, boolean preferred) {
		synchronized (container.treeLock) {
			int width = 0;
			int height = 0;
			Insets insets = container.getInsets();
			if (insets != null) {
				width += insets.right + insets.left;
				height += insets.bottom + insets.top;
			}
			width += hgap * 2;
			height += vgap * 2;

			Component comps[] = container.getComponents();
			Component comp;
			Dimension d;
			int maxHeight = 0;
			boolean firstVisible = true;

			for (int i = 0; i < comps.length; i++) {
				comp = comps[i];
				if (comp.visible) {
					d = preferred ? comp.getPreferredSize() : comp
							.getMinimumSize();
					width += d.width;
					if (!firstVisible)
						width += hgap;
					firstVisible = false;
					maxHeight = Math.max(d.height, maxHeight);
				}
			}

			return new Dimension(width, height + maxHeight);
		}
	}

}
