package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A point with velocity, drag, fade, scale and spin, stepped once per update() call and drawn by
 * its owner.
 */
public final class Particle {

	public float x;

	/**
	 * The current y position.
	 */
	public float y;

	/**
	 * Current angle, in degrees.
	 */
	public int angle = 0;

	/**
	 * The current scale.
	 */
	public float scale = 1.0f;

	/**
	 * Velocity in the x axis.
	 */
	public float vx;

	/**
	 * Velocity in the y axis.
	 */
	public float vy;

	/**
	 * Current alpha.
	 */
	public float alpha = 1.0f;

	/**
	 * Deceleration in the x axis.
	 */
	public float dragX;

	/**
	 * Gravity or deceleration in the y axis.
	 */
	public float dragY;

	/**
	 * Whether the particle rises, stops and falls back once its life is over, or just slows down.
	 */
	public boolean bounces = true;

	/**
	 * Whether the particle has started falling back.
	 */
	public boolean bounced;

	/**
	 * Delay in frames to wait before activating (displaying) the particle.
	 */
	public int delay;

	/**
	 * The number of frames this particle will live for.
	 */
	private int lifetime = -1;

	/**
	 * Current life in frames of the particle.
	 */
	private int life = -1;

	/**
	 * Whether the particle is visible or not.
	 */
	public boolean visible = true;

	/**
	 * Particle animation listener
	 */
	public ParticleListener listener;

	private boolean fading;

	private boolean scaling;

	private float scaleSpeed;

	private float alphaStart;

	private float alphaStep;

	private float startScale;

	private float endAlpha;

	private float endScale;

	/**
	 * Rotation speed in degrees per frame.
	 */
	public int spin;

	public final int getLife() {
		return life;
	}

	public final void animateScale(final float rate, final float startScale, final float endScale) {
		scaling = true;
		scaleSpeed = rate;
		this.startScale = startScale;
		this.endScale = endScale;
		scale = startScale;
	}

	/**
	 * Until this is called, life stays at -1, so update() skips the timed phase and goes straight
	 * to the bounce or slow-down behaviour.
	 */
	public final void setLifetime(final int lifetime) {
		this.lifetime = lifetime;
		life = this.lifetime;
	}

	/**
	 * Draws the particle using the specified sprite/image.
	 * 
	 * @param spriteBatch
	 *            the sprite batch to use for drawing.
	 * @param image
	 *            the image (or sprite frame) to draw.
	 * @param donateX
	 *            the x position for the corrections of the particle center point.
	 * @param dy
	 *            the y position for the corrections of the particle center point.
	 */
	public final void draw(final SpriteBatch spriteBatch, final Actor image, final float donateX, final float dy) {
		if (visible) {
			if (delay <= 0) {
				// The image is centred on x horizontally: its unscaled box starts half its width
				// left of x, and the image's scaled path centres it in that box. For example,
				// width 20 at scale 0.5 is drawn from x - 5. y is shifted by half the scaled height.
				final float saveX = image.getWidth();
				final float saveY = image.getHeight() * scale;
				image.setPosition(x + donateX - saveX / 2, y + dy + saveY / 2);
				image.setZ(angle);
				image.setScale(scale, scale);
				image.drawWithAlpha(spriteBatch, alpha);
			}
		}
	}

	/**
	 * Updates the state of the particle.
	 */
	public final void update() {
		if (visible) {
			// While the delay runs, the particle neither moves nor draws.
			if (delay > 0) delay--;
			else {
				if (life > 0) {
					vx -= dragX;
					vy -= dragY;
					x += vx;
					y += vy;
					// At half of its life, alpha starts fading from 1 to 0 over the remaining
					// half. For example, lifetime 60 fades by 1/30 per update from life 30.
					// lifetime/2 uses integer division.
					if (life == lifetime / 2) {
						final float endScale = -1f / (lifetime / 2);
						fading = true;
						alphaStep = endScale;
						alphaStart = 1f;
						endAlpha = 0f;
						alpha = 1f;
						// Drag is cleared so that the second half coasts at a constant velocity.
						dragX = 0f;
						dragY = 0f;
					}
					life--;
				} else {
					// After its life, a bouncing particle keeps rising while vy slows. Once vy
					// turns negative it stops, shrinks towards 0.2 and falls back.
					if (bounces) {
						if (bounced) {
							vy += dragY;
							// Once bounced, vy grows by dragY each update and is subtracted from
							// y, so the fall speeds up.
							y -= vy;

						} else {
							vy -= dragY;
							y += vy;
							if (vy < 0) {
								vy = 0;
								bounced = true;
								animateScale(-0.005f, 1f, 0.2f);
							}
						}

						vx += dragX;
						x += vx;

					} else {

						// A non-bouncing particle has drag pull each velocity towards zero,
						// clamped at zero, so the particle slows down without ever reversing.
						if (vy < 0) {
							vy += dragY;
							if (vy > 0) {
								vy = 0;
							}
						} else if (vy > 0) {
							vy -= dragY;
							if (vy < 0) {
								vy = 0;
							}
						}
						if (vx < 0) {
							vx += dragX;
							if (vx > 0) {
								vx = 0;
							}
						} else if (vx > 0) {
							vx -= dragX;
							if (vx < 0) {
								vx = 0;
							}
						}

						x += vx;
						y += vy;
					}
				}
				if (spin != 0) {
					angle += spin;
					// Keeps the angle within 0–359, provided spin is less than 360 in size.
					if (angle < 0) {
						angle += 360;
					} else if (angle >= 360) {
						angle -= 360;
					}
				}
				if (scaling) {
					scale = scale + scaleSpeed;
					// Scaling stops once endScale is reached in the direction of the rate. With a
					// rate of 0 the scale never changes, but scaling stays on.
					if (scaleSpeed > 0.0f) {
						if (scale >= endScale) {
							scale = endScale;
							scaling = false;
						}
					} else if (scaleSpeed < 0.0f) {
						if (scale <= endScale) {
							scale = endScale;
							scaling = false;
						}
					}
				}
				if (fading) {
					alpha += alphaStep;
					if (alphaStep > 0f) {
						if (alpha >= endAlpha) {
							alpha = endAlpha;
							fading = false;
						}
					} else if (alphaStep < 0f) {
						if (alpha <= endAlpha) {
							alpha = endAlpha;
							fading = false;
						}
					}
				}
				// The listener decides life and death. onDeath is called on every later update
				// until something stops updates, for example by making the particle invisible.
				if (listener != null && !listener.isAlive(this)) listener.onDeath(this);
			}
		}
	}
}
