/*
 * Button action that sends the play screen back to its menu via returnToMenu, ignoring the index.
 */
package game;

import app.ui.action.Action;

final class ExitListener extends Action {
   final PlayScreen owner;

   ExitListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.returnToMenu();
   }
}
