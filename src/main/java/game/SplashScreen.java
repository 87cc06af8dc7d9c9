/*
 * Shows the static splash frames one after another and then asks the game to move to the play
 * screen. isFinished loads every frame texture and returns true when frames exist, and create uses
 * that to decide whether this screen is shown. update advances frames by wall-clock time, and hide
 * disposes the textures once the transition replaces this screen.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class SplashScreen implements GameScreen {
	private GameApp game;
	private int frameIndex;
	private long frameStartTime;
	public static SplashFrame[] frames;
	private boolean finished;
	
	public SplashScreen(GameApp game){
		this.game = game;
	}
	
	@Override
	public final void hide(){
		// Disposes and clears every frame texture; after this, isFinished has to run again before
		// render can draw.
		if (frames != null){
			for (int i = 0; i < frames.length; i++){
				frames[i].texture.dispose();
				frames[i].texture = null;
			}
		}
	}
	
	@Override
	public final void setState(int state){}
	
	@Override
	public final void render(SpriteBatch batch){
		if (frames != null){
			Gdx.gl.glClearColor(frames[frameIndex].clearColor[0], frames[frameIndex].clearColor[1], frames[frameIndex].clearColor[2], frames[frameIndex].clearColor[3]);
			// Centres the texture in the virtual screen; for example a 400-pixel-wide frame is
			// drawn at x = (480-400)/2 = 40.
			batch.draw(frames[frameIndex].texture, (GameApp.screenWidth - frames[frameIndex].texture.getWidth()) / 2, 
				(GameApp.screenHeight - frames[frameIndex].texture.getHeight()) / 2);
		}
	}
	
	@Override
	public final boolean touchUp(int x, int y){
		return false;
	}
	
	@Override
	public final void run(){}
	
	@Override
	public final boolean touchDown(int x, int y){
		return false;
	}
	
	// Loads all frame textures; returns whether there are splash frames to show.
	@Override
	public final boolean isFinished(){
		int loaded = 0;
		if (frames != null){
			for (int i = 0; i < frames.length; i++){
				frames[i].texture = new Texture(AssetLoader.resolvePath(frames[i].assetPath));
			}
			loaded = 1;
		}
		return (loaded != 0) ? true : false;
	}
	
	@Override
	public final boolean touchDragged(int x, int y){
		return false;
	}
	
	@Override
	public final void update(){
		// The first call only records a start time. Later calls return until the frame's duration
		// has passed, then move to the next frame or, after the last one, mark the screen finished
		// and request the play screen.
		if (this.frameStartTime != 0L){
			if (System.currentTimeMillis() - this.frameStartTime < frames[frameIndex].duration) return;
			if (this.frameIndex < frames.length - 1){
				this.frameIndex += 1;
			} else {
				this.finished = true;
				this.game.showPlayScreen();
			}
		}
		// Restarted on every call that does not return early, so each new frame is timed from when
		// it first appears.
		this.frameStartTime = System.currentTimeMillis();
	}
}
