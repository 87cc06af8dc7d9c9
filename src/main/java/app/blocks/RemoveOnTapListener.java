package app.blocks;

import app.effect.AnimatedSprite;
import app.tween.TweenListener;

/** When this tween finishes, removes the popup sprite from the scene and,
 *  for result 2, shows the hint widget. */
final class RemoveOnTapListener implements TweenListener {
	final GameScreen screen;
	private final AnimatedSprite sprite;

	RemoveOnTapListener(GameScreen screen, AnimatedSprite sprite) {
		this.screen = screen;
		this.sprite = sprite;
	}

	@Override
	public final void onFinished(int j) {
		if (j == 2) {
			this.screen.hintSlot.setVisible(true);
		}
		this.screen.sprites.remove(this.sprite);
	}
}
