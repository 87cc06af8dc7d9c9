/*
 * A button that runs its Action with its index on touch down, plays the click sound, and claims
 * every touch event. Two Ramp animations on the same sprite, built with ids 0 and 1, take turns:
 * when one finishes, onFinished selects the other by that id. On every frame, draw resets the
 * current animation and then advances it once.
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

public final class TwoStateButton extends Widget implements TweenListener {

    private int index;
    private Tween currentAnim;
    private Action action;
    private Actor idleSprite;
    private Actor pressedSprite;
    private Tween expandAnim;
    private Tween shrinkAnim;
    private static Sound clickSound;

    /**
     * idleSprite starts as the same sprite, so both draw branches show one image. The bounds come
     * from that sprite at construction.
     */
    public TwoStateButton(int index, Action action, Actor buttonSprite) {

        this.setInteractive(true);
        this.index = index;

        this.expandAnim = new Ramp(0, buttonSprite, 1.2f, 1f, 30);
        this.shrinkAnim = new Ramp(1, buttonSprite, 1f, 1.2f, 30);
        this.expandAnim.setListener(this);
        this.shrinkAnim.setListener(this);

        this.pressedSprite = buttonSprite;
        this.idleSprite = pressedSprite;
        this.action = action;
        this.currentAnim = this.expandAnim;
        
        Rect r = this.pressedSprite.getBounds();
        this.setBounds((int)r.top, (int)r.bottom,(int) r.left, (int)r.right);
    }

    // Alternates between the two animations as each one finishes
    public final void onFinished(int id) {
        // The ids come from the Ramp constructors, so changing them breaks the alternation. Any
        // other id leaves the current animation as it is.
        switch (id) {
        case 1:
            this.currentAnim = this.expandAnim;
            break;
        case 0:
            this.currentAnim = this.shrinkAnim;
            break;
        }
    }

    public final void draw(SpriteBatch batch) {

        if (this.isInteractive()) {
            pressedSprite.drawWithAlpha(batch, getAlpha());
        } else {
            idleSprite.drawWithAlpha(batch, getAlpha());
        }

        if (this.currentAnim != null) {
            this.currentAnim.reset();
            this.currentAnim.update();
        }
    }

    /**
     * The action runs before the sound, without waiting for a release or any animation.
     */
    public final boolean touchDown(int x, int y) {
        action.run(index);
        SoundManager.playSound(clickSound);
        return true;
    }

    public final boolean touchUp(int x, int y) {
        return true;
    }

    /**
     * Because this always returns true, UIScreen.touchMoved reports a move whenever this button is
     * interactive.
     */
    public final boolean touchMoved(int x, int y) {
        return true;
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
     * Moves both sprites along with the widget, which Widget's float setPosition and translate do
     * not do.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        pressedSprite.setPosition(x, y);
        idleSprite.setPosition(x, y);
    }

    @Override
    public final boolean isInteractive() {
        return isActive() && super.isInteractive();
    }

    public String toString() {
        return "button action=" + this.action.toString();
    }
}
