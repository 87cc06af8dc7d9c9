package app.effect;

/**
 * One image of a Sequence. holdFrames doubles as that frame's countdown in Sequence.advance.
 */
final class Frame {

	/**
	 * Image offset relative to
	 * (0, 0).
	 */
	public float offsetX;

	/**
	 * Image offset relative to (0, 0).
	 */
	public float offsetY;

	/**
	 * Number of frames to hold image.
	 */
	int holdFrames;

	/**
	 * The image to display in this frame.
	 */
	Actor image;

	/**
	 * The sequence that owns this frame.
	 */
	final Sequence owner;

	Frame(final Sequence owner) {
		this.owner = owner;
	}
}
