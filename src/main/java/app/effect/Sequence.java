/*
 * Plays a list of images as a frame animation whose hold per image grows as the run nears its end,
 * so the animation slows before stopping. addStep appends images with offsets, and run sets the
 * start frame and how many frame changes to play. advance counts hold ticks and moves index
 * cyclically through the list. drawContent draws the current image at its offset unless stop has
 * hidden it.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public final class Sequence extends Effect {

	private ArrayList frames;

	private boolean hidden = false;

	private int frame;

	private int endFrame;

	private Frame current;

	private int index = 0;

	private FinishListener endListener;

	/**
	 * Marks a frame whose hold length has not yet been chosen; 0 means the frame is due to change.
	 */
	private static int UNSET = -2;

	private static int EARLY_HOLD = 5;

	private static int MID_HOLD = 15;

	private static int LATE_HOLD = 40;

	private static int FINAL_HOLD = 50;

	public Sequence(final FinishListener listener) {
		// Two loops are passed, but Sequence never calls finishLoop, so it ends through
		// endListener instead.
		super(2);
		frames = new ArrayList();
		endListener = listener;
		// Default run length used until run is called.
		this.endFrame = 24;
	}

	public final void stop() {
		hidden = true;
	}

	public final void run(final int startFrame, final int totalFrames) {
		// At least one step must have been added, because the modulo divides by frames.size().
		index = startFrame % frames.size();
		frame = startFrame;
		endFrame = startFrame + totalFrames;
		hidden = false;
	}

	public final void setListener(final FinishListener listener) {
		endListener = listener;
	}

	public final void addStep(final Actor image, final float offsetX, final float offsetY) {
		final Frame f = new Frame(this);
		f.offsetX = offsetX;
		f.offsetY = offsetY;
		f.image = image;
		f.holdFrames = UNSET;
		frames.add(f);
	}

	@Override
	final void drawContent(final SpriteBatch spriteBatch) {
		// Once frame reaches endFrame, the last image stays on screen and endListener is called on
		// every draw, not just once.
		if (frame < endFrame) {
			if (index < frames.size()) {
				// A frame still marked UNSET becomes current and is drawn. Once its hold has been
				// chosen, drawing continues from the cached current frame.
				if (((Frame) frames.get(index)).holdFrames >= 0) {
					if (current != null) {
						current.image.setPosition(current.offsetX, current.offsetY);
						if (!hidden) current.image.drawWithAlpha(spriteBatch, 1f);
					}
				} else {
					current = (Frame) frames.get(index);
					((Frame) frames.get(index)).image.setPosition(((Frame) frames.get(index)).offsetX, ((Frame) frames.get(index)).offsetY);
					if (!hidden) ((Frame) frames.get(index)).image.drawWithAlpha(spriteBatch, 1f);
				}
			}
		} else {
			if (endListener != null) {
				endListener.onFinished();
			}
			if (current != null) {
				current.image.setPosition(current.offsetX, current.offsetY);
				if (!hidden) {
					current.image.drawWithAlpha(spriteBatch, 1f);
				}
			}
		}
	}

	@Override
	final void advance() {
		// advance still runs when frame equals endFrame, while drawContent already treats that
		// value as finished.
		if (frame <= endFrame) {
			// The hold depends on how many frame changes remain. For example, with endFrame 24 and
			// frame 10, 14 remain, giving MID_HOLD 15, which is decremented at once to 14.
			// Counting down to 0 and then changing takes 16 ticks in total.
			if (((Frame) frames.get(index)).holdFrames == UNSET) {
				int remaining = endFrame - frame;
				if (remaining <= 3) ((Frame) frames.get(index)).holdFrames = FINAL_HOLD;
				else if (remaining <= 8) ((Frame) frames.get(index)).holdFrames = LATE_HOLD;
				else if (remaining <= 15) ((Frame) frames.get(index)).holdFrames = MID_HOLD;
				else ((Frame) frames.get(index)).holdFrames = EARLY_HOLD;
				((Frame) frames.get(index)).holdFrames--;
			} else if (((Frame) frames.get(index)).holdFrames == 0) {
				// index wraps around the list, and the newly reached frame is marked UNSET so its
				// hold is chosen again for the new remaining count.
				index++;
				frame++;
				index %= frames.size();
				((Frame) frames.get(index)).holdFrames = UNSET;
			} else {
				((Frame) frames.get(index)).holdFrames--;
			}
		}

	}

	@Override
	public final void rebuild() {
	}
}
