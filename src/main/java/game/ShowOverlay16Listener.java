package game;

import app.ui.action.Action;

/**
 * Calls owner.setState(16) on any press, ignoring the index.
 */
final class ShowOverlay16Listener extends Action {
   final GameScreen2 owner;

   ShowOverlay16Listener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(16);
   }
}
