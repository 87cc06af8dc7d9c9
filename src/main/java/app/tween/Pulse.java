/*
 * Scales a target up by rate each update for a timer period, then down for the same period, then
 * resets to the base scale. Because repeats stays -1, it loops.
 */
package app.tween;

public final class Pulse extends Tween {

	private int repeats = -1;

	private boolean growing = true;

	private float scale = 1.0f;

	/**
	 * 80 ticks × 0.00625 = 0.5, so the scale rises from 1.0 to about 1.5 and falls back.
	 */
	private int timer = 80;

	private float rate = 0.00625f;

	private float baseScale = 1.0f;

	private float peakScale = 1.5f;

	private int holdTime = 80;

	public Pulse(final int duration, final Target target) {
		super(duration, target);
		target.setScale(scale, scale);
	}

	@Override
	public final void update() {
		if (!finished) {
			timer--;
			if (growing) {
				scale += rate;
				if (rate < 0.0f) scale = 0.0f;
				if (timer < 0) {
					timer = holdTime;
					growing = false;
				}
			} else {
				scale -= rate;
				if (scale < 0.0f) scale = 0.0f;
				if (timer < 0) {
					target.setScale(peakScale, peakScale);
					if (repeats != -1) {
						repeats--;
						if (repeats <= 0) {
							finish();
							return;
						}
					}
					// reset sets the scale back to baseScale and restarts the growing phase.
					reset();
					return;
				}
			}
			target.setScale(scale, scale);
		}
	}

	@Override
	public final void reset() {
		finished = false;
		scale = baseScale;
		timer = holdTime;
		target.setScale(scale, scale);
		growing = true;
	}
}
