/*
 * A rectangle kept as four edge offsets. Width and height are the differences of opposite edges,
 * and Widget.contains treats top and left as the lower limits.
 */
package app.ui.widget;

public final class Bounds {

    public int top;
    public int bottom;
    public int left;
    public int right;

    public final int getWidth() {
        return this.right - this.left;
    }

    public final int getHeight() {
        return this.bottom - this.top;
    }

    public final String toString() {
        return "left=" + this.left + "top" + this.top + "right=" + this.right + "bottom" + this.bottom;
    }

    /**
     * The default box is 210 wide and 50 high.
     */
    public Bounds() {
        this.left = 0;
        this.right = 210;
        this.top = 0;
        this.bottom = 50;
    }

    // Leaves all edges at zero.
    public Bounds(byte unused) {
    }
}
