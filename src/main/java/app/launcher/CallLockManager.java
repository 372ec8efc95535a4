package app.launcher;

import android.content.Context;

import java.util.LinkedList;

/**
 * Holds the launch lock: launches that come while one is showing wait here in order.
 */
public class CallLockManager {
	private static final LinkedList<PopupSpec> pending = new LinkedList<PopupSpec>();
	private static PopupSpec nextCall = null;
	private static boolean locked = false;

	private final Context context;

	public CallLockManager(Context context) {
		this.context = context;
	}

	/** Takes the next waiting launch out of the queue (see getNextCall) and sets the lock as given. */
	public void processPending(boolean keepLocked) {
		synchronized (pending) {
			nextCall = pending.poll();
			locked = keepLocked;
		}
	}

	/** Takes the lock for a launch; false when one is showing already. */
	public static boolean tryLock() {
		synchronized (pending) {
			if (locked)
				return false;
			locked = true;
			return true;
		}
	}

	public static void unlock() {
		synchronized (pending) {
			locked = false;
		}
	}

	/** Queues a launch that came while one is showing. */
	public static void addPending(PopupSpec call) {
		synchronized (pending) {
			pending.add(call);
		}
	}

	public static boolean isPendingEmpty() {
		synchronized (pending) {
			return pending.isEmpty();
		}
	}

	/** The launch that processPending took out of the queue, or null. */
	public static PopupSpec getNextCall() {
		return nextCall;
	}
}
