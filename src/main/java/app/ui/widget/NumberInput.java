/*
 * A tappable field that shows text through a NumberLabel and clears it on tap. setText caps the
 * text at maxLength characters and hides the label when the text is empty or the label rejects it.
 * The widget's reported size comes from the bounds given to the constructor. resetPosition moves
 * the widget, sprite and label to one fixed point.
 */
package app.ui.widget;

import app.effect.Actor;
import app.effect.NumberLabel;
import app.ui.action.NamedAction;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.game.popstars.PopStars;

public final class NumberInput extends Widget {

    private Actor sprite;
    private NamedAction action;
    private static Sound sound;
    private NumberLabel label;
    public String text;
    private Bounds inputBounds;
    /**
     * Longer text is cut, so with 11, a 15-character value keeps its first 11 characters.
     */
    public int maxLength = 11;
    private int cursor;

    public final void draw(SpriteBatch batch) {
        if (sprite != null) {
            sprite.drawWithAlpha(batch, getAlpha());
        }
        if (label != null) {
            label.drawWithAlpha(batch, getAlpha());
        }
    }

    public final void setText(String value) {

        this.text = value;

        // A null value leaves text null rather than empty, but still hides the label.
        if (this.text == null || this.text.isEmpty()) {
            this.label.setVisible(false);
        } else {

            if (this.text.length() > this.maxLength) {
                this.text = this.text.substring(0, this.maxLength);
            }

            // Any exception from the label resets text to empty and hides the label instead of
            // propagating.
            try {
                this.label.setText(this.text);
                this.label.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
                this.text = "";
                this.label.setVisible(false);
            }
        }
    }

    /**
     * Returning true claims the press, so UIScreen stops looking at other widgets.
     */
    public final boolean touchDown(int x, int y) {
        return true;
    }

    /**
     * The sound plays only once one has been set, and the text is cleared only while
     * PopStars.instance exists.
     */
    public final boolean touchUp(int x, int y) {
        if (sound != null) {
            sound.play();
        }

        System.out.println("" + this.toString());

        if (PopStars.instance != null) {

            setText("");
        }
        return true;
    }

    public final boolean touchMoved(int x, int y) {
        return false;
    }

    public final String getLabel() {
        return "numberInput";
    }

    public final int getWidth() {
        return this.inputBounds.getWidth();
    }

    public final int getHeight() {
        return this.inputBounds.getHeight();
    }

    public final void resetPosition() {

        super.setPosition(80, 408);
        if (sprite != null) {
            sprite.setPosition(80, 408);
        }
        if (label != null) {
            label.setPosition(80, 408);
        }
    }

    /**
     * Requires a non-null action.
     */
    public final String toString() {
        return "InputAtion action=" + this.action.toString();
    }

    /**
     * label must be non-null and is assigned before setText, which hides it. sprite stays null, so
     * draw shows only the label.
     */
    public NumberInput(NamedAction action, Bounds bound, NumberLabel label) {

        this.setInteractive(true);
        this.cursor = 0;

        this.inputBounds = bound;
        this.sprite = null;
        this.label = label;
        this.action = action;
        setBounds(bound.top, bound.bottom, bound.left, bound.right);
        setText("");
    }
}
