/*
 * Chains two tweens. The Move is prepared in advance and handed to GameApp.addTween only when the
 * tween this listener is attached to ends, so the move starts right after it.
 */
package app.blocks;

import game.GameApp;
import app.tween.Move;
import app.tween.TweenListener;

/** Starts a move tween once this tween finishes. */
final class StartMoveListener implements TweenListener {
	final GameScreen screen;
	private final Move move;

	StartMoveListener(GameScreen screen, Move move) {
		this.screen = screen;
		this.move = move;
	}

	@Override
	public final void onFinished(int i) {
		GameApp.addTween(this.move);
	}
}
