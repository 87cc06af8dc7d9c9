/*
 * Blinks a target by toggling its visibility every interval updates. Each cycle is two toggles,
 * and cycles of -1 blinks forever.
 */
package app.tween;

public final class Blink extends Tween {

	private int toggles;

	private int interval;

	private int ticks = 0;

	private int maxToggles;

	public Blink(final Target target, final int interval, final int cycles) {
		super(0, target);
		this.interval = interval;
		if (cycles == -1) maxToggles = -1;
		else this.maxToggles = cycles * 2;
	}

	public final void update() {
		if (!finished) {
			ticks++;
			if (ticks >= interval) {
				ticks = 0;
				toggles++;
				// The target is hidden on odd toggles and shown on even ones. For example, with
				// interval 10 and cycles 2, it is hidden at ticks 10 and 30 and finishes shown at
				// tick 40.
				target.setVisible(toggles % 2 == 0);
				if (maxToggles != -1 && toggles >= maxToggles) {
					finish();
					finished = true;
				}
			}
		}
	}

	@Override
	public final void reset() {
		ticks = 0;
		toggles = 0;
		finished = false;
	}
}
