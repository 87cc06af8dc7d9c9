package game;

import app.screen.Task;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Screen contract, with touch coordinates passed as ints.
 */
public interface GameScreen extends Task {
   void show();

   void update(int state);

   void render2(SpriteBatch batch);

   boolean touchDown2(int x, int y);

   boolean touchUp2(int x, int y);

   boolean touchDragged2(int x, int y);

   void dispose2();
}
