package ceej.cwt;

/**
 * Stands in for an offscreen widget of the native window system: the root of a widget tree of
 * its own, drawn into its own framebuffer instead of the screen.
 */
public class OffscreenWidget extends Widget {

	public OffscreenWidget(int width, int height) {
		super(width, height, 0);
	}
}
