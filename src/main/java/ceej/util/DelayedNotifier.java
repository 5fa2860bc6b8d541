package ceej.util;

/**
 * One-shot timed notifications, taken in order of their due time by one daemon thread and
 * delivered on the AWT's event thread (through deliverer).
 * A target has at most one pending notification per argument: a new request replaces it.
 */
public class DelayedNotifier extends Thread {

	private static DelayedNotifier notifier;

	/**
	 * Set by the AWT toolkit: gets each due request as a Runnable (the arg) and runs it on the
	 * event thread.
	 */
	public static DelayedNotification deliverer;

	/** Pending requests, sorted by due time. */
	private Request head;

	private static class Request implements Runnable {
		DelayedNotification target;
		Object arg;
		long requested;
		long due;
		Request next;

		public void run() {
			target.handleNotification(arg, System.currentTimeMillis() - requested);
		}
	}

	private DelayedNotifier() {
		super("DelayedNotifier");
		setDaemon(true);
	}

	private static synchronized DelayedNotifier getNotifier() {
		if (notifier == null) {
			notifier = new DelayedNotifier();
			notifier.start();
		}
		return notifier;
	}

	/**
	 * Calls target.handleNotification(arg, elapsed) once, ms milliseconds from now, replacing a
	 * pending call for the same target and argument.
	 */
	public static void doNotification(DelayedNotification target, Object arg, long ms) {
		DelayedNotifier n = getNotifier();
		synchronized (n) {
			n.unlink(target, arg);
			Request r = new Request();
			r.target = target;
			r.arg = arg;
			r.requested = System.currentTimeMillis();
			r.due = r.requested + ms;
			if (n.head == null || n.head.due > r.due) {
				r.next = n.head;
				n.head = r;
			} else {
				Request cur = n.head;
				while (cur.next != null && cur.next.due <= r.due)
					cur = cur.next;
				r.next = cur.next;
				cur.next = r;
			}
			n.notify();
		}
	}

	/**
	 * Drops the pending call for this target and argument, if there is one.
	 */
	public static void removeNotification(DelayedNotification target, Object arg) {
		DelayedNotifier n = getNotifier();
		synchronized (n) {
			n.unlink(target, arg);
		}
	}

	private void unlink(DelayedNotification target, Object arg) {
		Request prev = null;
		for (Request cur = head; cur != null; prev = cur, cur = cur.next) {
			if (cur.target == target && (cur.arg == null ? arg == null : cur.arg.equals(arg))) {
				if (prev == null)
					head = cur.next;
				else
					prev.next = cur.next;
				return;
			}
		}
	}

	public void run() {
		while (true) {
			Request r;
			synchronized (this) {
				try {
					while (head == null || head.due > System.currentTimeMillis()) {
						if (head == null)
							wait();
						else
							wait(Math.max(1, head.due - System.currentTimeMillis()));
					}
				} catch (InterruptedException e) {
					continue;
				}
				r = head;
				head = r.next;
			}
			deliverer.handleNotification(r, 0);
		}
	}
}
