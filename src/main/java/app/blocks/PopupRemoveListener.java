package app.blocks;

import game.GameApp;
import app.effect.AnimatedSprite;
import app.tween.TweenListener;

/** Removes a popup sprite and spawns sprites at the hint slot once its
 *  tween finishes. */
final class PopupRemoveListener implements TweenListener {
	final GameScreen screen;
	private final AnimatedSprite sprite;

	PopupRemoveListener(GameScreen screen, AnimatedSprite sprite) {
		this.screen = screen;
		this.sprite = sprite;
	}

	/**
	 * The finish code is ignored. The popup is removed and the burst is spawned in the same call,
	 * left of the hint slot by half its height.
	 */
	@Override
	public final void onFinished(int i) {
		screen.sprites.remove(sprite);
		GameApp app = screen.host.app;
		float hintX = screen.hintSlot.getX()
				- (screen.hintSlot.getHeight() / 2);
		float hintY = screen.hintSlot.getY();
		int[][] burstArgs = new int[][]{{4, 40, 40, 0, 0, 0}};
		app.spawnSprites(hintX, hintY, burstArgs, -1);
	}
}
