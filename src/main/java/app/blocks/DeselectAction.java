package app.blocks;

import app.ui.action.Action;

/** Runs the item action with no tool and no object. */
final class DeselectAction extends Action {
	final GameScreen screen;

	DeselectAction(GameScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	/**
	 * Passes tool 0 and a null object, so changeColor has to accept null.
	 */
	@Override
	public final void run(int time) {
		this.screen.changeColor(0, null);
	}
}
