/*
 * A Callback bound to one GameScreen and one AnimatedSprite. run only records the sprite in
 * removedSprites, so the actual removal is left to whatever code processes that list on the
 * screen.
 */
package app.blocks;

import app.effect.AnimatedSprite;
import game.Callback;

/** Queues an {@link AnimatedSprite} for removal once its animation completes. */
final class RemoveAnimationListener implements Callback {
	final GameScreen screen;
	private final AnimatedSprite sprite;

	RemoveAnimationListener(GameScreen screen, AnimatedSprite sprite) {
		this.screen = screen;
		this.sprite = sprite;
	}

	/**
	 * Can fire from drawSelf, so removal is queued in removedSprites instead of editing sprites
	 * directly.
	 */
	@Override
	public final void run() {
		this.screen.removedSprites.add(this.sprite);
	}
}
