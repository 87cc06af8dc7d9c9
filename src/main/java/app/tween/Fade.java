/*
 * Moves a target's alpha linearly from one value toward another over a number of updates, clamped
 * to the range 0 to 1.
 */
package app.tween;

public final class Fade extends Tween {

	private float alpha;

	private float step;

	private int frames;

	private int totalFrames;

	private float startAlpha;

	public Fade(final Target target, float from, float to, int frames) {
		super(0, target);
		alpha = from;
		this.frames = frames;
		totalFrames = frames;
		startAlpha = from;
		target.setAlpha(from);
		this.step = ((to - from) / (frames));
	}

	@Override
	public final void update() {
		if (!finished) {
			frames--;

			alpha += step;
			if (alpha > 1.0f) alpha = 1.0f;
			else if (alpha < 0.0f) alpha = 0.0f;

			target.setAlpha(alpha);

			// frames counts below zero, so the tween finishes on update frames + 1. For example, 0
			// to 1 over 4 frames sets 0.25, 0.5, 0.75, 1, then clamps 1.25 to 1 and finishes.
			if (frames < 0) {
				finish();
				finished = true;
			}
		}
	}

	public final void reset() {
		alpha = startAlpha;
		target.setAlpha(alpha);
		frames = totalFrames;
		finished = false;
	}
}
