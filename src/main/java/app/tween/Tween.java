package app.tween;

public abstract class Tween {

	private int duration;

	/**
	 * Package-private so that subclasses in this package can drive the target directly.
	 */
	Target target;

	private TweenListener listener;

	/**
	 * Subclasses check this at the top of update() so that a finished tween does nothing. Only
	 * reset or restart clears it.
	 */
	public boolean finished;

	public Tween(final int duration, final Target target) {
		this.target = target;
		this.duration = duration;
		this.finished = false;
	}

	public final int getDuration() {
		return duration;
	}

	/**
	 * Sets up a tween listener for this effect. The listener is notified when the effect finishes.
	 * 
	 * @param listener
	 *            a TweenListener instance.
	 */
	public final void setListener(final TweenListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the target of the effect.
	 * 
	 * @return the target of the effect.
	 */
	public final Target getTarget() {
		return target;
	}

	/**
	 * Updates the state of the tween. The effects also run their finish callback here.
	 */
	public abstract void update();

	/**
	 * Resets the internal state of the tween, so it can be replayed without creating a new instance.
	 */
	public abstract void reset();

	/**
	 * Marks the tween as finished and notifies its listener, if any.
	 */
	public final void finish() {
		this.finished = true;
		// This runs on every call, so subclasses stop calling finish() once finished is set. That
		// way the listener fires once per run.
		if (listener != null) listener.onFinished(duration);
	}
}
