package game;

import app.ui.action.Action;

/**
 * Same effect as ShowOverlay8Listener: owner.setState(8), with the index ignored.
 */
final class OpenPanel8Listener extends Action {
   final GameScreen2 owner;

   OpenPanel8Listener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(8);
   }
}
