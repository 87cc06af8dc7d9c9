package app.blocks;

import game.GameApp;
import app.tween.Fade;
import app.tween.Ramp;
import app.tween.TweenListener;

/** Starts a fade and a ramp tween once this tween finishes. */
final class StartFadeRampListener implements TweenListener {
	final GameScreen screen;
	private final Fade fade;
	private final Ramp ramp;

	StartFadeRampListener(GameScreen screen, Fade fade, Ramp ramp) {
		this.screen = screen;
		this.fade = fade;
		this.ramp = ramp;
	}

	@Override
	public final void onFinished(int i) {
		GameApp.addTween(this.fade);
		GameApp.addTween(this.ramp);
	}
}
