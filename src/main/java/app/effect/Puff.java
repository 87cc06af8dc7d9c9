package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** Drifting puff drawn with a shared image; its alpha ramps during the last frames of its life. */
public final class Puff {
	private PuffListener target;
	private float x;
	private float y;
	private float velocityX;
	private float velocityY;
	private int frame;
	private float alpha;
	private int life;

	/**
	 * In the last nine steps (life 9 down to 1) alpha grows by 1 per step.
	 */
	public final void step() {
		this.x += this.velocityX;
		this.y += this.velocityY;
		this.life--;
		if (this.life == 0) {
			if (target != null) {
			}
		} else if (this.life < 10) {
			this.alpha += 1.0f;
		}
	}

	/**
	 * Centres the image on x and adds half its height to y. The shared image is repositioned on
	 * every call.
	 */
	public final void draw(SpriteBatch batch, Actor image) {
		image.setPosition((this.x + 0.0f) - (image.getWidth() / 2.0f),
				(this.y + 0.0f) + (image.getHeight() / 2.0f));
		image.setZ(this.frame);
		image.drawWithAlpha(batch, 1.0f);
	}
}
