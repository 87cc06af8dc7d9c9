/*
 * What tweens drive on an object: Blink sets visibility, Fade and PingPong alpha, Pulse and Ramp
 * scale, and Move position.
 */
package app.tween;

public interface Target {

	void setAlpha(final float value);

	void setVisible(final boolean flag);

	float getX();

	float getY();

	void translate(final float dx, final float dy);

	void setScale(final float dx, final float dy);

	void setPosition(final float dx, final float dy);
}
