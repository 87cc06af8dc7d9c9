/*
 * Builds a fresh Pulse on each finish, stores it in screen.activeEffect in place of any earlier
 * one, and registers it with GameApp.addTween.
 */
package app.blocks;

import game.GameApp;
import app.effect.AnimatedSprite;
import app.tween.Pulse;
import app.tween.TweenListener;

/** Starts a {@link Pulse} effect once this tween finishes. */
final class StartPulseListener implements TweenListener {
	final GameScreen screen;
	private final int count;
	private final AnimatedSprite sprite;

	StartPulseListener(GameScreen screen, int count, AnimatedSprite sprite) {
		this.screen = screen;
		this.count = count;
		this.sprite = sprite;
	}

	@Override
	public final void onFinished(int i) {
		this.screen.activeEffect = new Pulse(this.count, this.sprite);
		GameApp.addTween(this.screen.activeEffect);
	}
}
