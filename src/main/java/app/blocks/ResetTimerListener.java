package app.blocks;

import game.Callback;

/** Restarts the owning object's idle timer when the timer animation completes. */
final class ResetTimerListener implements Callback {
	final GridObject owner;

	ResetTimerListener(GridObject owner) {
		this.owner = owner;
	}

	/**
	 * Runs each time the timer animation wraps. It hides the timer and picks a new random wait.
	 */
	@Override
	public final void run() {
		this.owner.resetTimer();
	}
}
