/*
 * A tween callback that holds only a GameScreen reference. The int passed to onFinished is unused,
 * and removal goes through the screen's removedSprites list instead of happening here.
 */
package app.blocks;

import app.tween.TweenListener;

/** Schedules the combo icon for removal once this tween finishes. */
final class RemoveComboIconListener implements TweenListener {
	final GameScreen screen;

	RemoveComboIconListener(GameScreen screen) {
		this.screen = screen;
	}

	/**
	 * Reads comboIcon at finish time, not at construction.
	 */
	@Override
	public final void onFinished(int i) {
		this.screen.removedSprites.add(this.screen.comboIcon);
	}
}
