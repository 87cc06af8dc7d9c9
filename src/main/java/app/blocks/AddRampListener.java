package app.blocks;

import game.GameApp;
import app.effect.AnimatedSprite;
import app.tween.Ramp;
import app.tween.TweenListener;

/** Adds an {@link AnimatedSprite} to the scene and starts an associated
 *  {@link Ramp} tween once this tween finishes. */
final class AddRampListener implements TweenListener {
	final GameScreen screen;
	private final AnimatedSprite sprite;
	private final Ramp ramp;

	AddRampListener(GameScreen screen, AnimatedSprite sprite, Ramp ramp) {
		this.screen = screen;
		this.sprite = sprite;
		this.ramp = ramp;
	}

	@Override
	public final void onFinished(int i) {
		screen.sprites.add(sprite);
		GameApp.addTween(ramp);
	}
}
