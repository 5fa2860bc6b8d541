package java.awt;

/**
 * A blank heavyweight component that applications paint by overriding paint.
 */
public class Canvas extends Component {

	public Canvas() {
		opaque = true;
		lightweight = false;
		baseName = "canvas";
	}
}
