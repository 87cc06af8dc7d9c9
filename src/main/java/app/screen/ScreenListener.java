package app.screen;

import app.Screen;

/** Callback fired when a screen transition finishes, carrying the target screen. */
public interface ScreenListener {
	/**
	 * Called with the screen to switch to when the transition ends.
	 */
	void onDone(Screen next);
}
