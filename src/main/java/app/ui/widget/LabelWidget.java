/*
 * A non-interactive widget that shows one Actor. Its hit box is copied from the sprite's bounds at
 * construction and after each setValue. draw places the sprite at the widget's position and then
 * shifts it for the alignment.
 */
package app.ui.widget;

import app.effect.Actor;
import app.effect.AnimatedSprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.sprite.Rect;
import game.sprite.Sprite;

public final class LabelWidget extends Widget {

    private Actor sprite;
    public Alignment align = Alignment.Left;

    public LabelWidget(Sprite s, int id, int numDigit) {
        this(new AnimatedSprite(s, id, numDigit));
    }

    /**
     * Bounds floats are cast to int, dropping any fraction, and passed in the top, bottom, left,
     * right order that setBounds expects.
     */
    public LabelWidget(Actor s) {
        this.setInteractive(false);
        this.sprite = s;
        Rect b = this.sprite.getBounds();
        this.setBounds((int) b.top, (int) b.bottom, (int) b.left, (int) b.right);
    }

    public final boolean touchDown(int x, int y) {
        return false;
    }

    /**
     * Works only when the sprite is an AnimatedSprite; a label built from another Actor type
     * throws ClassCastException here. Bounds are re-read because the new frame may differ in size.
     */
    public final void setValue(int val) {

        ((AnimatedSprite) this.sprite).setFrame(val);

        Rect b = this.sprite.getBounds();
        this.setBounds((int) b.top, (int) b.bottom, (int) b.left, (int) b.right);
    }

    public final boolean touchUp(int x, int y) {
        return false;
    }

    public final boolean touchMoved(int x, int y) {
        return false;
    }

    public final Actor getSprite() {
        return this.sprite;
    }

    /**
     * For a 60-wide sprite, Right draws it from x - 60 to x and Middle from x - 30 to x + 30.
     * Shifting back afterwards leaves getSprite callers seeing the widget's position.
     */
    public final void draw(SpriteBatch batch) {

        float dx = 0;
        
        this.sprite.setPosition(this.getX(), this.getY());
        
        // Shift the sprite for the alignment while drawing, then shift it back
        switch (align) {
        case Right:
        dx = -sprite.getWidth();
        this.sprite.translate(dx, 0);
        break;
        case Middle:
        dx = -sprite.getWidth() / 2f;
        this.sprite.translate(dx, 0);
        break;
        default:
        }
        
        this.sprite.drawWithAlpha(batch, getAlpha());
        
        switch (align) {
        case Right:
        dx = -dx;
        this.sprite.translate(dx, 0);
        break;
        case Middle:
        dx = -dx;
        this.sprite.translate(dx, 0);
        break;
        default:
        }
    }

    public final String getLabel() {
        return "UID=" + uid + ";Label";
    }
}
