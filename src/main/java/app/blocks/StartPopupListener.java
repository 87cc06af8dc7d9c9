/*
 * Chains a popup: when the watched tween finishes, the three stored tweens are added in the order
 * A, B, C, and the label and sprite join screen.sprites, so they appear as their tweens begin.
 */
package app.blocks;

import game.GameApp;
import app.effect.AnimatedSprite;
import app.effect.NumberLabel;
import app.tween.Tween;
import app.tween.TweenListener;

/** Starts three tweens and adds the number label and icon to the scene
 *  once this tween finishes. */
final class StartPopupListener implements TweenListener {
	final GameScreen screen;
	private final Tween tweenA;
	private final Tween tweenB;
	private final Tween tweenC;
	private final NumberLabel label;
	private final AnimatedSprite sprite;

	StartPopupListener(GameScreen screen, Tween a, Tween b, Tween c,
			NumberLabel label, AnimatedSprite sprite) {
		this.screen = screen;
		this.tweenA = a;
		this.tweenB = b;
		this.tweenC = c;
		this.label = label;
		this.sprite = sprite;
	}

	@Override
	public final void onFinished(int j) {
		GameApp.addTween(this.tweenA);
		GameApp.addTween(this.tweenB);
		GameApp.addTween(this.tweenC);
		this.screen.sprites.add(this.label);
		this.screen.sprites.add(this.sprite);
	}
}
