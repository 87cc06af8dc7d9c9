/*
 * When the watched tween finishes, a new Pulse for the stored count and sprite replaces
 * screen.activeEffect, so the screen keeps a handle on the running effect, and the Pulse is added
 * with GameApp.addTween.
 */
package app.blocks;

import game.GameApp;
import app.effect.AnimatedSprite;
import app.tween.Pulse;
import app.tween.TweenListener;

/** Starts a {@link Pulse} effect when this tween finishes. */
final class ShowPulseListener implements TweenListener {
	final GameScreen screen;
	private final int count;
	private final AnimatedSprite sprite;

	ShowPulseListener(GameScreen screen, int count, AnimatedSprite sprite) {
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
