/*
 * Draws a non-negative integer using frames from one sprite action as glyphs: frame i shows digit
 * i and frame 10 the plus sign. createDigits caches up to eleven frame rects. setText turns each
 * character into a frame index and builds the bounds, and drawSelf lays the glyphs out left to
 * right using those rects.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.sprite.Rect;
import game.sprite.Sprite;

public final class NumberLabel extends Actor {

	private Rect bounds = new Rect();

	private String text;

	private Rect[] digits;

	private int[] values;

	private Sprite sprite;

	private int activity;

	private final static int MAX_LENGTH = 11; // 0-9 and '+'

	public NumberLabel(final Sprite sprite, final int activity) {
		createDigits(sprite, activity);
		setNumber(0);
	}

	public NumberLabel(final Sprite sprite, final int activity, final int value) {
		createDigits(sprite, activity);
		setNumber(value);
	}

	private void createDigits(final Sprite sprite, final int activity) {
		this.sprite = sprite;
		this.activity = activity;
		final int length = sprite.getFrameCount(activity);
		// At most eleven rects are kept, and the action must have a frame for every digit that
		// will be shown.
		digits = new Rect[length <= MAX_LENGTH ? length : MAX_LENGTH];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = sprite.getRect(activity, i);
		}
	}

	public final void setNumber(int value) {
		// Negative values are logged and shown as 0.
		if (value < 0) {
			System.out.println("setNumber error!!!number=" + value);
			value = 0;
		}
		setText(String.valueOf(value));
	}

	@Override
	final void drawSelf(final SpriteBatch spriteBatch) {
		int summary = (int) getX();
		for (int i = 0; i < values.length; i++) {
			// Shifting by the rect's left edge makes the glyph's visible part start at summary.
			// For example, with left 2 and right 14 at summary 100, the sprite goes to 98 and the
			// next glyph starts at 112.
			final int x = summary - (int) digits[values[i]].left;
			sprite.setAction(activity);
			sprite.setFrame(values[i]);
			sprite.setPosition(x, getY());
			sprite.draw(spriteBatch);
			summary = x + (int) digits[values[i]].right;
		}
	}

	public final void setText(final String string) {
		// Indexes and bounds are rebuilt only when the text changes.
		if (text == null || !text.equals(string)) {
			this.text = string;
			values = new int[text.length()];
			bounds.setEmpty();
			for (int i = 0; i < values.length; i++) {
				final String temp = text.substring(i, i + 1);
				// Characters other than digits and '+' make Integer.parseInt throw
				// NumberFormatException.
				values[i] = temp.equals("+") ? 10 : Integer.parseInt(temp);
				// Top and bottom take the extremes over all glyphs, while left and right are
				// summed, so getWidth is the total of each glyph's right minus left.
				if (bounds.bottom < digits[values[i]].bottom) bounds.bottom = digits[values[i]].bottom;
				if (bounds.top > digits[values[i]].top) bounds.top = digits[values[i]].top;
				bounds.left += digits[values[i]].left;
				bounds.right += digits[values[i]].right;
			}
		}
	}

	@Override
	public final Rect getBounds() {
		return bounds;
	}

	@Override
	public final float getWidth() {
		return bounds.right - bounds.left;
	}

	@Override
	public final float getHeight() {
		return bounds.bottom - bounds.top;
	}
}
