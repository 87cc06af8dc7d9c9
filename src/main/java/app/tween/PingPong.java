/*
 * Swings a target's alpha from 0 up to 1 and back down, repeating for the given number of cycles
 * or forever with -1.
 */
package app.tween;

public final class PingPong extends Tween {

	private float startValue = 0.0f;

	private float value = 0.0f;

	private float step;

	private int cycles;

	private int totalCycles;

	private boolean rising;

	public PingPong(final Target target, final int duration, final int cycles) {
		super(0, target);
		this.cycles = cycles;
		this.totalCycles = cycles;
		target.setAlpha(startValue);
		// Each rise and fall takes about half of duration. For example, duration 10 gives step
		// 0.2.
		step = 2.0f / (float) duration;
		rising = true;
	}

	public final void update() {
		if (!finished) {
			if (rising) {
				value += step;
				if (value > 1.0f) {
					value = 1.0f;
					rising = false;
				}
			} else {
				value -= step;
				// Falling below 0 completes one cycle; the last cycle finishes with alpha set to
				// 0.
				if (value < 0.0f) {
					if (cycles != -1) {
						cycles--;
					}

					if (cycles == -1 || cycles > 0) {
						value = startValue;
						rising = true;
					} else {
						value = 0f;
						finish();
						finished = true;
					}
				}
			}
			target.setAlpha(value);
		}
	}

	public final void reset() {
		value = startValue;
		target.setAlpha(value);
		rising = true;
		cycles = totalCycles;
		finished = false;
	}
}
