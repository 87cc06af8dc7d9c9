/*
 * A widget that acts as a screen: it draws an optional tiled backdrop, an optional main sprite and
 * its child widgets, and routes touches to those children. Children keep positions relative to the
 * screen, and each draw or touch shifts a child by the screen's position, uses it, and shifts it
 * back. Additions through addWidgetLater and removals through markRemoved are queued and applied
 * inside draw, before and after the children are drawn. This keeps the widgets list unchanged
 * while touch handlers iterate it.
 */
package app.ui;

import game.AssetLoader;
import game.GameApp;
import app.effect.Actor;
import app.ui.widget.Widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Iterator;
import java.util.Vector;

public final class UIScreen extends Widget {

    private Vector widgets = new Vector();
    private Vector removedWidgets = new Vector();
    private Vector addedWidgets = new Vector();
    private Actor mainSprite;
    public boolean tiled;
    /**
     * Loaded when the class is initialised, so the asset loader must be ready before UIScreen is
     * first used.
     */
    private static Texture background = AssetLoader.getTexture("zhezao");

    public UIScreen() {
        this.setInteractive(true);
    }

    /**
     * Only widgets already in the list get the alpha; ones still waiting in addedWidgets keep
     * their own.
     */
    public final void setAlpha(float alpha) {
        Iterator i = this.widgets.iterator();
        while (i.hasNext()) {
            Widget w = (Widget) i.next();
            w.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    /**
     * The screen's bounds become the sprite's size with top and left at 0. x and y are relative to
     * the screen, because draw shifts the sprite by the screen position.
     */
    public final void setBackgroundSprite(Actor s, int x, int y) {

        mainSprite = s;
        setBounds(0, (int) s.getHeight(), 0, (int) s.getWidth());
        mainSprite.setPosition(x, y);
    }

    /**
     * Adds at once. From inside a touch handler, use addWidgetLater, since the Vector's iterator
     * fails when the list changes mid-loop.
     */
    public final void add(Widget w) {
        this.widgets.add(w);
    }

    public final void draw(SpriteBatch batch) {

        if (isEnabled()) {

            Iterator iter;
            if (tiled) {

                // Tile the background texture over the whole screen
                Texture texture = background;
                int width = texture.getWidth();
                int height = texture.getHeight();
                int scrWidth = GameApp.screenWidth;
                int scrHeight = GameApp.screenHeight;

                // The extra tile covers the remainder: a 480-wide screen with 64-wide tiles gets
                // 480 / 64 + 1 = 8 columns, or 512 pixels. Tiles start at 0,0 and ignore the
                // screen position.
                int xCount = scrWidth / width + 1;
                int yCount = scrHeight / height + 1;

                for (int row = 0; row < yCount; row++) {

                    for (int col = 0; col < xCount; col++) {
                        batch.draw(texture, width * col, height * row);
                    }
                }
            }

            if (mainSprite != null) {

                mainSprite.translate(getX(), getY());
                mainSprite.drawWithAlpha(batch, getAlpha());
                mainSprite.translate(-getX(), -getY());
            }

            // Queued widgets join before drawing, so they appear this frame. Removals come after
            // drawing, so a removed widget shows one last time.
            if (addedWidgets.size() > 0) {

                widgets.addAll(addedWidgets);
                addedWidgets.clear();
            }

            iter = widgets.iterator();
            while (iter.hasNext()) {
                Widget w = (Widget) iter.next();
                if (w.isEnabled()) {
                    w.translate(getX(), getY());
                    w.draw(batch);
                    w.translate(-getX(), -getY());
                }
            }

            if (removedWidgets.size() > 0) {

                widgets.removeAll(removedWidgets);
                removedWidgets.clear();
            }
        }
    }

    /**
     * Children are tried in list order, and the first interactive one whose bounds contain the
     * point decides the result, even when its own touchDown returns false. Later widgets never see
     * the event.
     */
    public final boolean touchDown(int x, int y) {

        boolean result;
        if (!isEnabled()) {
            result = false;
        } else if (isInteractive()) {

            Iterator iter = widgets.iterator();
            while (iter.hasNext()) {
                Widget w = (Widget)iter.next();

                if (w.isInteractive()) {

                    w.translate(getX(), getY());

                    if (w.contains(x, y)) {

                        if (w.debug) {
                            System.out.println("ssssssssssss" + w);
                        }
                        if (w.touchDown(x, y)) {

                            w.translate(-getX(), -getY());
                            return true;

                        } else {
                            w.translate(-getX(), -getY());
                            return false;
                        }
                    }
                    w.translate(-getX(), -getY());
                }
            }

            result = false;

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Queues the widget for the next draw; it receives no touches until then.
     */
    public final void addWidgetLater(Widget widget) {
        this.addedWidgets.add(widget);
    }

    /**
     * Unlike touchDown, a child that contains the point but returns false lets the search go on to
     * later widgets.
     */
    public final boolean touchUp(int x, int y) {

        boolean result;
        if (!isEnabled()) {
            result = false;
        } else if (isInteractive()) {

            Iterator iter = this.widgets.iterator();

            while (iter.hasNext()) {

                Widget w = (Widget) iter.next();
                if (w.isInteractive()) {
                    w.translate(getX(), getY());
                    if (w.contains(x, y) && w.touchUp(x, y)) {
                        w.translate(-getX(), -getY());
                        return true;
                    }
                    w.translate(-getX(), -getY());
                }
            }
            result = false;

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Queues every widget whose uid is 100; they leave the list at the end of the next draw.
     */
    public final void markRemoved() {

        Iterator iter = this.widgets.iterator();
        while (iter.hasNext()) {

            Widget w = (Widget) iter.next();

            if (w.uid == 100) {
                this.removedWidgets.add(w);
            }
        }
    }

    /**
     * Every interactive child gets the move with no bounds check, and the result is true if any of
     * them returned true.
     */
    public final boolean touchMoved(int x, int y) {

        boolean result;
        if (isEnabled() && isInteractive()) {

            boolean moved = false;
            Iterator iter = widgets.iterator();
            while (iter.hasNext()){

                Widget w = (Widget) iter.next();

                if (w.isInteractive()) {
                    w.translate(getX(), getY());
                    if (w.touchMoved(x, y)){
                        moved = true;
                    }
                    w.translate(-getX(), -getY());
                }
            }
            result = moved;

        } else {
            result = false;
        }
        return result;
    }

    public final String getLabel() {
        return "UIScreen";
    }

    /**
     * Scaling is ignored, so Widget's scale fields stay at their defaults.
     */
    public final void setScale(float scaleX, float scaleY) { }
}
