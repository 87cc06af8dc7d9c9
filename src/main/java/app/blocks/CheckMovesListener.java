package app.blocks;

import app.tween.TweenListener;

/** Runs the screen's move check once this tween finishes. */
final class CheckMovesListener implements TweenListener {
	final GameScreen screen;

	CheckMovesListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onFinished(int i) {
		this.screen.checkNoMoves();
	}
}
