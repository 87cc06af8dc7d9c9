/*
 * Base for UI elements: a position, a bounds rectangle measured from that position, alpha, scale
 * and three flags. enabled, set through setVisible, decides whether a UIScreen draws a child and
 * whether the screen itself handles touches. interactive decides whether a widget is offered
 * touches, and the buttons combine active with it. Containers move children with translate and
 * undo it afterwards, so positions stay relative to the parent.
 */
package app.ui.widget;

import app.tween.Target;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class Widget implements Target {

    private boolean enabled;
    private boolean active;
    private boolean interactive;
    private Bounds bounds;
    private float posX;
    private float posY;
    private float alpha;
    private float scaleX;
    private float scaleY;
    /**
     * When true, UIScreen prints the widget as it is touched.
     */
    public boolean debug;
    /**
     * UIScreen.markRemoved removes widgets whose uid is 100.
     */
    public int uid;

    public final float getX() {
        return this.posX;
    }

    /**
     * getAlpha returns it, and subclasses draw with it.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public abstract void draw(SpriteBatch batch);

    public final void setVisible(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean touchDown(int x, int y);

    public final float getY() {
        return this.posY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public abstract boolean touchUp(int x, int y);

    public final void translate(float x, float y) {

        this.posX += x;
        this.posY += y;
    }

    public abstract boolean touchMoved(int x, int y);

    public abstract String getLabel();

    /**
     * Edges are inclusive and offset by the position. At 100,200 with left 0, right 50, top 0 and
     * bottom 20, x from 100 to 150 and y from 200 to 220 hit. With the all-zero starting bounds,
     * only the exact position hits.
     */
    public final boolean contains(int x, int y) {
        return x >= this.posX + this.bounds.left
                && y >= this.posY + this.bounds.top
                && x <= this.posX + this.bounds.right
                && y <= this.posY + this.bounds.bottom;
    }

    /**
     * The order is top, bottom, left, right, and callers pass a rectangle's edges in that order.
     */
    public final void setBounds(int top, int bottom, int left, int right) {

        this.bounds.top = top;
        this.bounds.bottom = bottom;
        this.bounds.left = left;
        this.bounds.right = right;
    }

    public int getWidth() {
        return this.bounds.getWidth();
    }

    public int getHeight() {
        return this.bounds.getHeight();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    public boolean isInteractive() {
        return this.interactive;
    }
    
    public String toString() {
        return this.getLabel() + "x=" + this.posX + "y=" + this.posY + "shape=" + this.bounds;
    }

    public final float getAlpha() {
        return this.alpha;
    }
    
    /**
     * Starts visible, active and opaque at scale 1, but not interactive until a subclass calls
     * setInteractive(true).
     */
    public Widget() {
        this.bounds = new Bounds((byte) 0);
        this.enabled = true;
        this.active = true;
        this.alpha = 1.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
    }
}
