/*
 * Draws one animation of a Sprite, using the position and scale from Actor. advance steps frames
 * on a wall-clock timer and, after the last frame, calls the listener and wraps back to frame 0.
 * Once finish has been called, each draw advances the animation itself; otherwise the owner must
 * call advance.
 */
package app.effect;

import game.Callback;
import game.sprite.Rect;
import game.sprite.Sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** Sprite that cycles through its animation frames at a fixed interval,
 *  firing a callback when an animation completes. */
public final class AnimatedSprite extends Actor {
	private Sprite sprite;
	private boolean animating;
	private boolean finished;
	private Callback listener;
	private int animation;
	private int frameIndex;
	private long lastFrameTime;
	private long frameDelay;
	private int currentIndex;
	public boolean debug;

	public AnimatedSprite(Sprite s, int animation) {
		this.currentIndex = -1;
		initSpriteEffect(s, animation, -1);
	}

	public AnimatedSprite(Sprite s, int animation, int frame) {
		this.currentIndex = -1;
		initSpriteEffect(s, animation, frame);
	}

	private void initSpriteEffect(Sprite s, int action, int frame) {
		sprite = s;
		animation = action;
		// Frame -1 animates from frame 0; any other value holds that frame, because advance does
		// nothing while animating is false.
		if (frame == -1) {
			frameIndex = 0;
			animating = true;
		} else {
			frameIndex = frame;
			animating = false;
		}
		lastFrameTime = System.currentTimeMillis();
	}

	public final void setFrame(int action) {
		frameIndex = action;
	}

	public final void setListener(Callback runnable) {
		this.listener = runnable;
	}

	@Override
	final void drawSelf(SpriteBatch batch) {
		// Action and frame are set before every draw because one Sprite object can back several
		// AnimatedSprites, as the shared atlas does in GridObject.
		this.sprite.setAction(this.animation);
		this.sprite.setFrame(frameIndex);
		if (zIndex == 0 && scaleX == 1.0f && scaleY == 1.0f) {
			this.sprite.setPosition(getX(), getY());
			this.sprite.draw(batch);
		} else {
			this.sprite.setPosition(getX() / 2.0f, getY() / 2.0f);
			this.sprite.setOffset(getX() / 2.0f, getY() / 2.0f);
			this.sprite.drawTransformed(batch, zIndex, scaleX, scaleY);
		}
		if (finished) {
			advance();
		}
	}

	@Override
	public final Rect getBounds() {
		return sprite.getRect(animation, frameIndex);
	}

	@Override
	public final float getWidth() {
		return sprite.getWidth(animation, frameIndex) * this.scaleX;
	}

	@Override
	public final float getHeight() {
		return sprite.getHeight(animation, frameIndex) * this.scaleY;
	}

	public final void setSlow() {
		frameDelay = 100;
	}

	public final void advance() {
		if (animating) {
			if (lastFrameTime == 0) {
				lastFrameTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastFrameTime >= frameDelay
					+ sprite.getTime(animation, frameIndex)) {
				frameIndex++;
				if (debug) {
					System.out.println("frameIndex" + frameIndex + listener);
				}
				lastFrameTime = System.currentTimeMillis();
				if (frameIndex > sprite.getFrameCount(animation) - 1) {
					if (listener != null) {
						// The listener runs before frameIndex wraps to 0, so during the call it
						// still sees the index past the last frame.
						listener.run();
					}
					currentIndex = -1;
					frameIndex = 0;
				}
			}
		}
	}

	public final int getFrame() {
		return frameIndex;
	}

	public final void finish() {
		finished = true;
	}
}
