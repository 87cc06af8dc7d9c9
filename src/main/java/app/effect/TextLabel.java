/*
 * Draws text with a BitmapFont, cutting each input string into fixed-length character chunks sized
 * for the given width. setLines appends the chunks to lines and sizes rect as maxWidth by line
 * count times line height. drawSelf draws the lines downward from the label's y.
 */
package app.effect;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

import game.sprite.Rect;

public final class TextLabel extends Actor {

	private BitmapFont font;

	private float fontScale;

	private ArrayList lines = new ArrayList();

	private int maxWidth;

	private Rect rect;

	public TextLabel(final BitmapFont font, final String[] text, final int width) {
		this.font = font;
		this.fontScale = font.getData().scaleX;
		this.maxWidth = width;
		setLines(text);
	}

	@Override
	final void drawSelf(final SpriteBatch spriteBatch) {
		if (lines != null) {
			float dy = getY();
			for (String line : (ArrayList<String>) lines) {
				font.draw(spriteBatch, line, getX(), dy);
				dy -= font.getLineHeight();
			}
		}

	}

	public final void setLines(final String[] lines) {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				final String text = lines[i];
				final int stringLength = text.length();
				// Characters per line is maxWidth divided by the integer part of the font scale,
				// rounded up. For example, 100 at scale 3 gives 34 and 100 at scale 2 gives 50. A
				// scale below 1 truncates to 0 and the division throws ArithmeticException.
				int len2 = maxWidth / (int) fontScale + 1;
				if (maxWidth % (int) fontScale == 0) {
					len2--;
				}
				// The chunk count is rounded up. For example, 70 characters at 34 per line give
				// chunks 0–34, 34–68 and 68–70. An empty string adds no line.
				int len3 = stringLength / len2 + 1;
				if (stringLength % len2 == 0) {
					len3--;
				}
				for (int j = 0; j < len3; j++) {
					// New chunks are appended after any existing lines.
					this.lines.add(j == len3 - 1 ? text.substring(j * len2) : text.substring(j * len2, j * len2 + len2));
				}
			}
			rect = new Rect(maxWidth, (int) (this.lines.size() * font.getLineHeight()));

		} else {
			// A null array clears the lines but leaves rect at its last size.
			this.lines.clear();
		}
	}

	@Override
	public final Rect getBounds() {
		return rect;
	}

	@Override
	public final float getWidth() {
		return rect.right;
	}

	@Override
	public final float getHeight() {
		return rect.bottom;
	}
}
