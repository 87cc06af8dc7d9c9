package app.blocks;

import app.ui.action.Action;

/** Uses the item at the given index. */
final class UseItemAction extends Action {
	final GameScreen screen;

	UseItemAction(GameScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	@Override
	public final void run(int time) {
		this.screen.useItem(time);
	}
}
