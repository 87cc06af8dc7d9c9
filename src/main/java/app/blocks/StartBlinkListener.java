/*
 * Chains tweens: the stored Blink is added with GameApp.addTween only when the watched tween
 * finishes, so it starts after that one ends.
 */
package app.blocks;

import game.GameApp;
import app.tween.Blink;
import app.tween.TweenListener;

/** Starts a blink tween once this tween finishes. */
final class StartBlinkListener implements TweenListener {
	final GameScreen screen;
	private final Blink blink;

	StartBlinkListener(GameScreen screen, Blink blink) {
		this.screen = screen;
		this.blink = blink;
	}

	@Override
	public final void onFinished(int j) {
		GameApp.addTween(this.blink);
	}
}
