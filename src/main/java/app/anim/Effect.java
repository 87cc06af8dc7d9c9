/*
 * Fades one sprite through phases kept in state: 0 fades in, 2 holds at full opacity, 1 fades out,
 * and 3 is finished, where draw stops and isActive turns false. Each update call advances the
 * current phase by one step. setState restarts the frame counter, so each phase times itself from
 * zero.
 */
package app.anim;

import app.effect.Actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.sprite.Rect;

public final class Effect {
    private int state;
    private Actor sprite;
    private int frame;
    private int duration;
    private float speed;
    private float alpha;
    private int loopFrames;
    private boolean finished;

    /**
     * Entering 0 starts fully transparent, while 1 and 2 start fully opaque. Any other value, such
     * as 3, only stores the state.
     */
    private void setState(int newState) {

        state = newState;
        switch (state) {
        case 0:
            frame = 0;
            this.alpha = 0f;
            break;
        case 1:
            frame = 0;
            alpha = 1f;
            break;
        case 2:
            frame = 0;
            alpha = 1.0f;
            break;
        }
    }

    public final void draw(SpriteBatch batch) {

        if (state != 3) {

            sprite.drawWithAlpha(batch, alpha);
        }
    }

    public final boolean isActive() {
        return state != 3;
    }

    public final boolean contains(int x, int y) {

        Rect b = sprite.getBounds();
        return x >= sprite.getX() + b.left
                && y >= sprite.getY() + b.top
                && x <= sprite.getX() + b.right
                && y <= sprite.getY() + b.bottom;
    }

    public final void update() {

        switch (state) {

        // With speed 0.1 and duration 10, the 11th call sees frame 11 and alpha 1.1, and
        // setState(2) sets alpha back to 1.
        case 0:
            frame++;
            this.alpha = (this.alpha + speed);
            if (frame > duration) {
                setState(2);
            }
            break;

        case 1:
            frame++;
            this.alpha = (this.alpha - speed);
            if (frame > duration) {
                setState(3);
            }
            break;

        // When loopFrames is zero or less, the hold never ends here.
        case 2:
            if (loopFrames > 0) {

                frame++;
                if (frame > loopFrames) {
                    setState(1);
                }
            }
            break;
        }
    }

    public final boolean isFinished() {
        return finished;
    }
}
