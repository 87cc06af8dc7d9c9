/*
 * Float rectangle used for frame bounds, whose edges may be stored in either order; width, height
 * and intersects all work on the normalized min/max edges. Instances can be shifted, reset and
 * cloned.
 */
package game.sprite;

import java.io.Serializable;

public final class Rect implements Serializable, Cloneable {
    public float bottom;
    /**
     * left and top start at 0 under both constructors, so Rect(int, int) spans from the origin.
     */
    public float left = 0.0f;
    public float right;
    public float top = 0.0f;

    public Rect() {
        this.right = 0.0f;
        this.bottom = 0.0f;
    }

    public Rect(int right, int bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Absolute difference, e.g. left 10 and right 4 give 6.
     */
    public final float width() {
        return this.left < this.right ? this.right - this.left : this.left - this.right;
    }

    public final void offset(float dx, float dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    /**
     * Overlap is inclusive: with this spanning x 0..10 and r spanning 10..20, none of the four
     * tests fails, so touching edges report true. A null argument gives false.
     */
    public final boolean intersects(Rect r) {
        if (r == null) {
            return false;
        }
        float r2Left = r.left;
        float r2Top = r.top;
        float r2Right = r.right;
        float r2Bottom = r.bottom;
        float thisLeft = this.left < this.right ? this.left : this.right;
        float thisRight = this.left < this.right ? this.right : this.left;
        float thisTop = this.top < this.bottom ? this.top : this.bottom;
        float thisBottom = this.top < this.bottom ? this.bottom : this.top;
        // normalize the other rect so that min/max hold regardless of edge order
        float r2MaxX;
        float r2MinX;
        if (r2Left > r2Right) {
            r2MaxX = r2Left;
            r2MinX = r2Right;
        } else {
            r2MaxX = r2Right;
            r2MinX = r2Left;
        }
        float r2MaxY;
        float r2MinY;
        if (r2Top > r2Bottom) {
            r2MaxY = r2Top;
            r2MinY = r2Bottom;
        } else {
            r2MaxY = r2Bottom;
            r2MinY = r2Top;
        }
        return !(r2MaxY < thisTop) && !(r2MinY > thisBottom) && !(r2MaxX < thisLeft) && !(r2MinX > thisRight);
    }

    public final float height() {
        return this.top < this.bottom ? this.bottom - this.top : this.top - this.bottom;
    }

    public final void setEmpty() {
        this.top = 0.0f;
        this.left = 0.0f;
        this.right = 0.0f;
        this.bottom = 0.0f;
    }

    /**
     * The class implements Cloneable, so super.clone does not throw here; the copy duplicates the
     * four floats.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public final String toString() {
        return "Rect :top=" + this.top + "bottom" + this.bottom + "left" + this.left + "right" + this.right;
    }
}
