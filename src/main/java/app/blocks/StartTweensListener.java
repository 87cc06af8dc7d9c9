/*
 * Chains animations: when the watched tween ends, the three stored tweens are added with
 * GameApp.addTween in the order A, B, C, and the result code passed to onFinished is ignored.
 */
package app.blocks;

import game.GameApp;
import app.tween.Tween;
import app.tween.TweenListener;

/** Starts three tweens once this tween finishes. */
final class StartTweensListener implements TweenListener {
	final GameScreen screen;
	private final Tween tweenA;
	private final Tween tweenB;
	private final Tween tweenC;

	StartTweensListener(GameScreen screen, Tween a, Tween b, Tween c) {
		this.screen = screen;
		this.tweenA = a;
		this.tweenB = b;
		this.tweenC = c;
	}

	@Override
	public final void onFinished(int i) {
		GameApp.addTween(this.tweenA);
		GameApp.addTween(this.tweenB);
		GameApp.addTween(this.tweenC);
	}
}
