/*
 * When its tween finishes, whatever the type, it makes the play screen's energy panel interactive.
 */
package game;

import app.tween.TweenListener;

final class PanelShowListener implements TweenListener {

    final PlayScreen screen;

    PanelShowListener(PlayScreen screen) {

        this.screen = screen;
    }

    @Override
    public final void onFinished(int type) {
        this.screen.energyPanel.setInteractive(true);
    }
}
