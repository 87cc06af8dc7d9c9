/*
 * Button action that clears the saved level to -1 and starts a new game, and only afterwards
 * closes the overlay.
 */
package game;

import app.ui.action.Action;

final class ResetStageListener extends Action {
   final PlayScreen owner;

   ResetStageListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      GameApp.savedLevel = -1;
      this.owner.newGame();
      this.owner.overlay = null;
   }
}
