/*
 * Slides a target in a straight line from where it stands at construction to the destination, in
 * equal steps of roughly speed pixels each, and repeats from the start according to repeats.
 */
package app.tween;

public final class Move extends Tween {

	private float stepX;

	private float stepY;

	private float startX;

	private float startY;

	private float targetX;

	private float targetY;

	private float destX;

	private float destY;

	private int speed;

	private int steps;

	/**
	 * Number of times to run the animation. -1 repeats it forever; any other value is the number of runs (values
	 * less than 1 finish after the first run).
	 */
	public int repeats;

	public Move(final int duration, final Target target, final float destX, final float destY, final int speed) {
		super(duration, target);
		this.targetX = destX;
		this.targetY = destY;
		startX = target.getX();
		startY = target.getY();

		this.speed = speed;
		this.destX = destX;
		this.destY = destY;
		final float diffX = destX - target.getX();
		final float diffY = destY - target.getY();
		final double length = Math.sqrt(diffX * diffX + diffY * diffY);
		// The cast applies to length before the integer division by speed. For example, from (0,
		// 0) to (30, 40) at speed 10, the length is 50 and steps is 6, each step being (5, 6.67).
		steps = (int) length / speed + 1;
		stepX = diffX / steps;
		stepY = diffY / steps;
	}

	@Override
	public final void update() {
		if (!finished) {
			// The target is translated on every update, and finish comes when steps drops below
			// zero, at which point setPosition puts it exactly at the destination.
			steps--;
			target.translate(stepX, stepY);
			if (steps < 0) {
				if (repeats != -1) {
					repeats--;
					if (repeats <= 0) {
						finish();
						target.setPosition(destX, destY);
						finished = true;
						return;
					}
				}
				// reset moves the target back to the recorded start and recomputes the steps for
				// the next run.
				reset();
			}
		}
	}

	public final void reset() {
		destX = targetX;
		destY = targetY;
		target.setPosition(startX, startY);
		final float diffX = this.destX - startX;
		final float diffY = this.destY - startY;
		final float length = (float) Math.sqrt(diffX * diffX + diffY * diffY);
		steps = (int) (length / speed) + 1;
		stepX = diffX / steps;
		stepY = diffY / steps;
	}
}
