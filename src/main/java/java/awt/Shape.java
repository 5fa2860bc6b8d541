package java.awt;

/**
 * The 1.1 form of Shape: a geometric figure that knows its bounding box.
 */
public interface Shape {
	Rectangle getBounds();
}
