package app.screen;

/** Loading task with a completion check. */
public interface Task {
	/**
	 * TransitionScreen calls this once in start, then polls isFinished on each update call.
	 */
	void run();

	boolean isFinished();
}
