/*
 * A button that animates on press and release and runs its Action after a completed tap. touchDown
 * moves to state 1, and touchUp moves to state 2 with clicked set. Dragging out of the button
 * while held moves to state 2 with clicked cleared. draw advances the animation belonging to the
 * current state each frame. When onFinished arrives in state 2, the action runs with actionId if
 * clicked, and the button returns to idle.
 */
package app.ui.widget;

import app.effect.Actor;
import app.tween.Ramp;
import app.tween.Tween;
import app.tween.TweenListener;
import app.ui.action.Action;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.SoundManager;
import game.sprite.Rect;

public final class PressButton extends Widget implements TweenListener {

    private int actionId;
    private int pendingValue;
    private boolean clicked;
    private byte state;
    private Tween currentAnim;
    private Action action;
    private Actor disabledSprite;
    private Actor pressedSprite;
    private Tween pressAnim;
    private Tween releaseAnim;
    private static Sound sound;

    /**
     * Both animations drive the same sprite, which also serves as the disabled sprite until
     * setDisabledSprite replaces it. The constructor ends in idle with bounds taken from that
     * sprite.
     */
    public PressButton(int actionId, Action action, Actor buttonSprite) {

        this.pendingValue = -1;

        this.setInteractive(true);
        this.actionId = actionId;

        this.pressAnim = new Ramp(0, buttonSprite, 1.1f, 1f, 1);
        this.releaseAnim = new Ramp(0, buttonSprite, 1f, 1.1f, 1);
        this.pressAnim.setListener(this);
        this.pressAnim.setListener(this);

        this.pressedSprite = buttonSprite;
        this.disabledSprite = pressedSprite;
        this.action = action;
        this.setState((byte)0);
    }

    public PressButton(int actionId, Action action, Actor buttonSprite, int x, int y) {
        this(actionId, action, buttonSprite);
        this.setPosition(x, y);
    }

    // 0 = idle, 1 = held down, 2 = released
    private void setState(byte newState) {

        // Entering a state restarts the animation that draw advances in it. Every change recopies
        // the bounds from the sprite, truncated to int.
        this.state = newState;
        switch (this.state) {
        case 0:
            break;
        case 1:
            this.releaseAnim.reset();
            break;
        case 2:
            this.pressAnim.reset();
            break;
        }

        Rect r = this.pressedSprite.getBounds();
        this.setBounds((int)r.top, (int)r.bottom,(int) r.left, (int)r.right);
    }

    public static void setSound(Sound s) {
        sound = s;
    }

    /**
     * Only state 2 reacts; a finish in any other state is ignored. clicked decides whether the
     * release ends in the sound and action or simply returns to idle.
     */
    public final void onFinished(int id) {
        switch (this.state) {
        case 2:
            if (this.clicked) {
                SoundManager.playSound(sound);
                action.run(this.actionId);
            }
            this.setState((byte)0);
            break;
        }
    }

    public final void setDisabledSprite(Actor s) {
        this.disabledSprite = s;
    }

    /**
     * A widget that is not active or not interactive draws the disabled sprite.
     */
    public final void draw(SpriteBatch batch) {

        if (this.isInteractive()) {
            pressedSprite.drawWithAlpha(batch, getAlpha());
        } else {
            disabledSprite.drawWithAlpha(batch, getAlpha());
        }

        switch (this.state) {
        case 1:
            this.releaseAnim.update();
            break;
        case 2:
            this.pressAnim.update();
            break;
        default:
        }
    }

    public final boolean touchDown(int x, int y) {
        this.setState((byte)1);
        return true;
    }

    public final boolean touchUp(int x, int y) {
        this.setState((byte)2);
        this.clicked = true;
        return true;
    }

    /**
     * Only a held button reacts: inside its bounds it keeps the move, and outside it cancels the
     * click and plays the release. Idle, released and cancelled buttons return false.
     */
    public final boolean touchMoved(int x, int y) {
        if (this.state == 1)
            if (this.contains(x, y)) {
                return true;
            } else {

                this.clicked = false;
                this.setState((byte)2);
            }
        return false;
    }

    public final String getLabel() {
        return "Button";
    }

    public final int getWidth() {
        return (int) pressedSprite.getWidth();
    }

    public final int getHeight() {
        return (int) pressedSprite.getHeight();
    }

    /**
     * This int overload also moves both sprites. Widget's final float setPosition and UIScreen's
     * translate move only the widget, so the sprites keep the point set here.
     */
    public final void setPosition(int x, int y) {

        super.setPosition(x, y);
        pressedSprite.setPosition(x, y);
        disabledSprite.setPosition(x, y);
    }

    /**
     * UIScreen offers no touches to a widget that returns false here, and draw switches to the
     * disabled sprite.
     */
    @Override
    public final boolean isInteractive() {
        return isActive() && super.isInteractive();
    }

    public String toString() {
        return "button action=" + this.action.toString();
    }
}
