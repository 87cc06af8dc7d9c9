package app.blocks;

import game.GameApp;
import app.tween.Delay;
import app.tween.TweenListener;

/** Starts a {@link Delay} tween once this tween finishes. */
final class StartDelayListener implements TweenListener {
	final GameScreen screen;
	private final Delay delay;

	StartDelayListener(GameScreen screen, Delay delay) {
		this.screen = screen;
		this.delay = delay;
	}

	@Override
	public final void onFinished(int i) {
		GameApp.addTween(this.delay);
	}
}
