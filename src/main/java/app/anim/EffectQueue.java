/*
 * Plays Effect objects one after another: current is drawn and updated, and queue holds the rest
 * in arrival order. update advances current and, once it reports inactive, takes the next one from
 * the head of the queue. handleTouch instead skips ahead when the touch lands on current. While
 * current is null, every query returns false and draw does nothing.
 */
package app.anim;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Vector;

public final class EffectQueue {

    private Effect current;
    private Vector queue = new Vector();

    /**
     * Leaves current null when the queue is empty.
     */
    private void advance() {

        current = null;
        if (queue.size() > 0) {

            current = (Effect) queue.elementAt(0);
            queue.remove(0);
        }
    }

    public final void draw(SpriteBatch batch) {

        if (current != null) {

            current.draw(batch);
        }
    }

    public final boolean update() {

        boolean result;
        if (current != null) {

            current.update();
            if (current.isActive() == false) {

                advance();
            }
        }
        // This second check reads the effect that advance just pulled in, so the result describes
        // the next effect rather than the one that ended.
        if (current != null) {
            result = current.isFinished();
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isTouched(int x, int y) {

        boolean result;
        if (current != null) {

            if (current.contains(x, y)) {

                result = true;
            } else {
                result = current.isFinished();
            }
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isDone() {
        boolean result;
        if (current != null) {
            result = current.isFinished();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Works like isTouched, but a hit also moves on to the next effect, and true is returned even
     * though current has changed.
     */
    public final boolean handleTouch(int x, int y) {

        boolean result;
        if (current != null) {

            if (current.contains(x, y)) {

                result = true;
                advance();
            } else {
                result = current.isFinished();
            }
        } else {
            result = false;
        }
        return result;
    }
}
