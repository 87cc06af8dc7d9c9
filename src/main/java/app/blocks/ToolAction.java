/*
 * An Action bound to a GameScreen. run takes a frame from toolImages and passes it, with the first
 * selected gem, to changeColor. Each element of selectedGems is cast to GridObject, so that list
 * must hold GridObject entries.
 */
package app.blocks;

import app.ui.action.Action;

/** Applies the tool at the given index to the first selected object. */
final class ToolAction extends Action {
	final GameScreen screen;

	ToolAction(GameScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	/**
	 * The run argument indexes toolImages, and that image's current frame is the tool. Needs at
	 * least one selected gem.
	 */
	@Override
	public final void run(int time) {
		this.screen.changeColor(
				this.screen.toolImages[time].getFrame(),
				(GridObject) this.screen.selectedGems.get(0));
	}
}
