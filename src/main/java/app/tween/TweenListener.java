/*
 * Tween.finish calls onFinished with the tween's duration.
 */
package app.tween;

public interface TweenListener {

	void onFinished(final int duration);

}
