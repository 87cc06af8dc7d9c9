package app.blocks;

import app.ui.action.Action;

/** Dismisses the popup and runs the next step. */
final class DismissAction extends Action {
	final GameScreen screen;

	DismissAction(GameScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	/**
	 * The popup is dismissed before the next tutorial step runs.
	 */
	@Override
	public final void run(int time) {
		this.screen.dismissPopup();
		this.screen.runTutorialStep();
	}
}
