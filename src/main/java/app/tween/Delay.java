/*
 * Finishes once libGDX frame deltas add up to the given number of milliseconds; it moves nothing
 * on its target.
 */
package app.tween;

import com.badlogic.gdx.Gdx;

public final class Delay extends Tween {

	private float seconds;

	private float elapsed = 0.0f;

	public Delay(final int duration, final Target target, final long delay) {
		super(duration, target);

		// Milliseconds become seconds to match getDeltaTime, so 1500 becomes 1.5.
		seconds = delay / 1000.0f;
	}

	public final void update() {
		if (!finished) {
			elapsed += Gdx.graphics.getDeltaTime();
			if (elapsed >= seconds) {
				finish();
				finished = true;
			}
		}
	}

	public final void reset() {
		elapsed = 0.0f;
		finished = false;
	}
}
