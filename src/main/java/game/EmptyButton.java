/*
 * Named UI action that only stores the play screen it was created for.
 */
package game;

import app.ui.action.NamedAction;

final class EmptyButton extends NamedAction {

    final PlayScreen screen;

    EmptyButton(PlayScreen screen, String label) {
        super(label);
        this.screen = screen;
    }
}
