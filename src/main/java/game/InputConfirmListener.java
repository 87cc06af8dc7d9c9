/*
 * Confirm button of the phone input panel. It checks the global points total first and then the
 * text of PlayScreen.phoneField. Each failure is reported through PopStars.instance as a toast, so
 * the activity must already exist when this runs.
 */
package game;

import app.ui.action.Action;
import com.game.popstars.PopStars;

final class InputConfirmListener extends Action {

    final PlayScreen screen;

    InputConfirmListener(PlayScreen screen, String label) {
        super(label);
        this.screen = screen;
    }

    /**
     * Under 100 points shows a toast; otherwise a null or non-11-character number shows
     * one.
     */
    @Override
    public final void run(int param) {
        if (GameApp.points < 100) {
            PopStars.instance.showToast("话费满100才能兑换!");
        } else if (this.screen.phoneField.text == null || this.screen.phoneField.text.length() != 11) {
            PopStars.instance.showToast("请输入正确号码!");
        }
    }
}
