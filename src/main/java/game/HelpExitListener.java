/*
 * The button on the exit panel. run returns PlayScreen to state 0, which refreshes the menu labels
 * and hides the board.
 */
package game;

import app.ui.action.Action;

final class HelpExitListener extends Action {

    final PlayScreen screen;

    HelpExitListener(PlayScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    /**
     * The click parameter is ignored; the screen always updates with zero.
     */
    @Override
    public final void run(int param) {
        this.screen.setState(0);
    }
}
