package app.screen;

import game.GameScreen;

/** Callback fired when a screen transition finishes, carrying the target screen. */
public interface ScreenListener {
	/**
	 * Called with the screen to switch to when the transition ends.
	 */
	void onDone(GameScreen next);
}
