/*
 * Screen contract driven by the game loop: state changes, per-frame update and SpriteBatch
 * rendering, and touch callbacks that return a boolean.
 */
package game;

import app.screen.Task;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface GameScreen extends Task {
   void hide();

   void setState(int state);

   void render(SpriteBatch batch);

   boolean touchUp(int x, int y);

   boolean touchDown(int x, int y);

   boolean touchDragged(int x, int y);

   void update();
}
