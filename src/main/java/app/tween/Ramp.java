/*
 * Scales a target uniformly from one value to another in equal increments, then sets the end value
 * exactly and finishes.
 */
package app.tween;

public final class Ramp extends Tween {

	private float startValue;

	private float endValue;

	private int totalSteps;

	private float step;

	private int steps;

	private float value;

	public Ramp(final int duration, final Target target, final float from, final float to, final int numSteps) {
		super(duration, target);

		value = from;
		steps = numSteps;
		step = ((to - from) / numSteps);

		startValue = from;
		endValue = to;
		totalSteps = numSteps;

		target.setScale(value, value);
	}

	@Override
	public final void update() {
		if (!finished) {
			steps--;
			value += step;
			if (value < 0f) value = 0.0f;
			// steps counts to -1, so the tween takes numSteps + 1 updates. For example, 0.5 to 1
			// in 5 steps sets 0.6 through 1.0, and the sixth update finishes.
			if (steps < 0) {
				target.setScale(endValue, endValue);
				finish();
			} else {
				target.setScale(value, value);
			}
		}
	}

	@Override
	public final void reset() {
		// Ramp can be reset only after it has finished.
		if (finished) {
			finished = false;
			value = startValue;
			steps = totalSteps;
			target.setScale(value, value);
		}
	}
}
