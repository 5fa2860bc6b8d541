package java.awt;

/**
 * The border widths of a container, in pixels.
 */
public class Insets implements java.io.Serializable {

	public int top;
	public int left;
	public int bottom;
	public int right;

	Insets() {
	}

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
