package ceej.awt;

import java.awt.Image;

/**
 * A window icon: the image drawn in the title bar once it is loaded.
 */
public class CEEJIcon {

	final CEEJImage image;

	public CEEJIcon(Image image) {
		this.image = (CEEJImage) image;
	}
}
