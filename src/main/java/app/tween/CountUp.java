/*
 * Steps a NumberLabel from startValue toward endValue by step per update, clamps at endValue and
 * finishes when it gets there. restart reuses the tween with new values. No Target is passed, so
 * only the label changes.
 */
package app.tween;

import app.effect.NumberLabel;

public final class CountUp extends Tween {

	private int startValue;
	
	private int endValue;
	
	private int step;
	
	private int current;
	
	private NumberLabel counter;

	public CountUp(final NumberLabel counter, final int startValue, final int endValue, final int step) {
		super(0, null);
		this.startValue = startValue;
		this.endValue = endValue;
		this.step = step;
		current = startValue;
		this.counter = counter;
		counter.setNumber(current);
	}

	public final void restart(final int startValue, final int endValue, final int step) {
		this.finished = false;
		this.startValue = startValue;
		this.endValue = endValue;
		this.step = step;
		current = startValue;
		counter.setNumber(current);
	}

	public final void update() {
		if (!finished) {
			current += step;
			// The sign of step decides which side is clamped. For example, 0 to 10 by 3 shows 3,
			// 6, 9 and then 10, and finishes on the fourth update.
			if (step > 0) {
				if (current > endValue) current = endValue;
			} else {
				if (current < endValue) current = endValue;
			}
			counter.setNumber(current);
			if (current == endValue) {
				finish();
				finished = true;
			}
		}
	}

	public final void reset() {
		current = startValue;
		counter.setNumber(current);
		finished = false;
	}
}
