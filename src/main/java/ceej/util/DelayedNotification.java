package ceej.util;

/**
 * A target of DelayedNotifier: called once when its delay has passed.
 */
public interface DelayedNotification {
	/**
	 * @param arg the argument given with the request
	 * @param delay the milliseconds that actually passed since the request
	 */
	void handleNotification(Object arg, long delay);
}
