package app.blocks;

import app.effect.AnimatedSprite;
import app.effect.NumberLabel;
import app.tween.TweenListener;

/** Removes the popup labels and sprite from the scene and sets the
 *  screen's state to 0. */
final class RemoveLabelsListener implements TweenListener {
	final GameScreen screen;
	private final NumberLabel labelA;
	private final NumberLabel labelB;
	private final AnimatedSprite sprite;

	RemoveLabelsListener(GameScreen screen, NumberLabel labelA,
			NumberLabel labelB, AnimatedSprite sprite) {
		this.screen = screen;
		this.labelA = labelA;
		this.labelB = labelB;
		this.sprite = sprite;
	}

	@Override
	public final void onFinished(int i) {
		screen.sprites.remove(this.labelA);
		screen.sprites.remove(this.labelB);
		screen.sprites.remove(this.sprite);
		screen.setState(0);
	}
}
