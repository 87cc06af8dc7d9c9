/*
 * Base for scene nodes: it stores position, visibility, alpha and scale, and leaves drawing and
 * size to subclasses through drawSelf, getBounds, getWidth and getHeight.
 */
package app.effect;

import game.sprite.Rect;
import app.tween.Target;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** A positioned, scalable drawable with alpha support — base node in the scene. */
public abstract class Actor implements Target {
	private static final Color WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	/**
	 * A non-zero zIndex, like any scale other than 1, makes AnimatedSprite take its transformed
	 * drawing path.
	 */
	int zIndex;
	private float x;
	private float y;
	private boolean visible = true;
	private float alpha = 1.0f;
	float scaleX = 1.0f;
	float scaleY = 1.0f;

	@Override
	public final float getX() {
		return this.x;
	}

	@Override
	public final void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	@Override
	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	abstract void drawSelf(SpriteBatch spriteBatch);

	/**
	 * The combined alpha is this node's alpha times parentAlpha, so 0.5 and 0.5 give 0.25; the
	 * batch color changes only when that value is not 1 and is restored afterwards, so later draws
	 * keep their own color.
	 */
	public final void drawWithAlpha(SpriteBatch batch, float parentAlpha) {
		if (this.visible) {
			float childAlpha = this.alpha * parentAlpha;
			if (childAlpha != 1.0f) {
				float old = batch.getPackedColor();
				batch.setColor(WHITE.r, WHITE.g, WHITE.b, childAlpha * WHITE.a);
				drawSelf(batch);
				batch.setPackedColor(old);
				return;
			}
			drawSelf(batch);
		}
	}

	@Override
	public final void setVisible(boolean show) {
		this.visible = show;
	}

	@Override
	public final float getY() {
		return this.y;
	}

	@Override
	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final void setZ(int z) {
		zIndex = z;
	}

	public abstract Rect getBounds();

	@Override
	public final void translate(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}

	public abstract float getWidth();

	public abstract float getHeight();
}
