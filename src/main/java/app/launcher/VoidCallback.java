package app.launcher;

/**
 * Told when a task has finished.
 */
public interface VoidCallback {
	void onTaskFinished();
}
