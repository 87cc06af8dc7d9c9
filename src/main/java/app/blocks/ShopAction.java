package app.blocks;

import app.ui.action.Action;

/** Switches the host to skin state 0 and updates it. */
final class ShopAction extends Action {
	final GameScreen screen;

	ShopAction(GameScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	@Override
	public final void run(int time) {
		this.screen.host.setSkinState(0);
		this.screen.host.setState(20);
	}
}
