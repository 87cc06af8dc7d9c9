package app.screen;

import game.GameApp;
import game.GameScreen;
import game.sprite.Sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** Transition screen: shows a loading animation while the task runs, then
 *  hands control to the next screen. */
public final class TransitionScreen implements GameScreen {
	public GameScreen next;
	public GameScreen pending;
	private boolean active;
	private Sprite stage;
	private boolean ready;
	private ScreenListener listener;
	private Task task;
	private int frameCount;
	/**
	 * Hand-off waits at least this many update calls, even when the task finishes at once.
	 */
	private int waitFrames = 10;

	@Override
	public final void hide() {
	}

	@Override
	public final void setState(int state) {
	}

	/**
	 * The task runs immediately, and ready is reset afterwards. A task that finishes inside run()
	 * is only noticed on a later update call.
	 */
	public final void start(GameScreen pending, GameScreen next,
			Task task, ScreenListener listener) {
		frameCount = 0;
		this.task = task;
		this.task.run();
		this.ready = false;
		this.active = true;
		this.pending = pending;
		this.next = next;
		this.listener = listener;
	}

	@Override
	public final void render(SpriteBatch batch) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		if (stage != null) {
			stage.setPosition((float) (GameApp.screenWidth / 2),
					(float) (GameApp.screenHeight / 2));
			// Holds the last frame of action 0 while waiting. With 6 frames and frameCount 10,
			// frame 5 is shown.
			int tempFrameCount = frameCount;
			if (frameCount >= stage.getFrameCount(0)) {
				tempFrameCount = stage.getFrameCount(0) - 1;
			}
			stage.setFrame(tempFrameCount);
			stage.draw(batch);
		}
	}

	@Override
	public final boolean touchUp(int screenX, int screenY) {
		return false;
	}

	@Override
	public final void run() {
	}

	@Override
	public final boolean touchDown(int screenX, int screenY) {
		return false;
	}

	@Override
	public final boolean isFinished() {
		return true;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY) {
		return false;
	}

	@Override
	public final void update() {
		// Acts as the per-frame step. The first call only hides the pending screen; later calls
		// poll the task. The listener fires once, after waitFrames calls and readiness, and then
		// active stops further work.
		if (this.active) {
			if (pending != null) {
				pending.hide();
				pending = null;
			} else if (!this.ready && this.task.isFinished()) {
				this.ready = true;
			}
			if (this.frameCount < this.waitFrames) {
				this.frameCount++;
			} else if (this.ready) {
				this.active = false;
				this.listener.onDone(this.next);
			}
		}
	}
}
