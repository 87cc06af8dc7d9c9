/*
 * A tween callback bound to one GameScreen. onFinished ignores its int argument and leaves all the
 * work to that screen's clearScoreEffect.
 */
package app.blocks;

import app.tween.TweenListener;

/** Drops the screen's finished score count-up once this tween finishes. */
final class CountFinishListener implements TweenListener {
	final GameScreen screen;

	CountFinishListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onFinished(int i) {
		this.screen.clearScoreEffect();
	}
}
