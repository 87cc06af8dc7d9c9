/*
 * A tween callback that works on the screen's bonusWidgets array, which must hold at least two
 * entries. The int passed to onFinished is ignored.
 */
package app.blocks;

import app.tween.TweenListener;

/** Hides both bonus widgets once this tween finishes. */
final class HideBonusListener implements TweenListener {
	final GameScreen screen;

	HideBonusListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onFinished(int i) {
		this.screen.bonusWidgets[1].setVisible(false);
		this.screen.bonusWidgets[0].setVisible(false);
	}
}
