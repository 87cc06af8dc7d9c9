/*
 * Draws a whole texture as an Actor whose bounds are its pixel size. setTexture wraps the texture
 * in a region and resets the bounds to (0, 0) through (width, height). A null texture clears the
 * region so nothing is drawn, while the bounds keep their previous size.
 */
package app.effect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.sprite.Rect;

public final class ImageSprite extends Actor {

	private TextureRegion region;

	private Rect bounds = new Rect();

	/**
	 * Creates a new image sprite instance based on the provided texture.
	 * 
	 * @param texture
	 *            the texture.
	 */ 
	public ImageSprite(final Texture texture) {
		setTexture(texture);
	}

	public final void setTexture(final Texture texture) {
		if (texture == null) {
			region = null;
		} else {
			region = new TextureRegion(texture);
			bounds.top = 0.0f;
			bounds.left = 0.0f;
			bounds.right = region.getRegionWidth();
			bounds.bottom = region.getRegionHeight();
		}
	}

	@Override
	final void drawSelf(final SpriteBatch spriteBatch) {
		if (region != null) {
			// Fast path when there is no rotation or scale; zIndex is passed as the rotation angle
			// in the other branch.
			if (zIndex == 0 && scaleX == 1.0f && scaleY == 1.0f) {
				spriteBatch.draw(region, getX(), getY());
			} else {
				final float x = getX();
				final float y = getY();
				// Scaling uses origin (0, 0), so the offset recentres the scaled image inside its
				// unscaled box. For example, width 40 at scaleX 0.5 gives dx = x + 10.
				final float dx = x + getWidth() * (1.0f - scaleX) / 2;
				final float dy = y + getHeight() * (1.0f - scaleY) / 2;
				spriteBatch.draw(region, dx, dy, 0f, 0f, getWidth(), getHeight(), scaleX, scaleY, zIndex);
			}
		}
	}

	@Override
	public final Rect getBounds() {
		return bounds;
	}

	@Override
	public final float getWidth() {
		return (bounds == null ? 0.0f : bounds.right);
	}

	@Override
	public final float getHeight() {
		return (bounds == null ? 0.0f : bounds.bottom);
	}
}
