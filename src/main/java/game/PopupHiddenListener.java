/*
 * Tween listener that, once its tween ends, replaces the PlayScreen's active panel list with a new
 * array holding only its main panel.
 */
package game;

import app.tween.TweenListener;
import app.ui.UIScreen;

final class PopupHiddenListener implements TweenListener {

    final PlayScreen screen;

    PopupHiddenListener(PlayScreen screen) {
        this.screen = screen;
    }

    /**
     * When the tween ends, the root screen becomes the only stage.
     */
    @Override
    public final void onFinished(int type) {
        this.screen.activePanels = new UIScreen[]{screen.mainPanel};
    }
}
