/*
 * Close button of the fail panel. It leaves that panel by switching PlayScreen to state 0, the
 * main menu.
 */
package game;

import app.ui.action.Action;

final class FailCloseListener extends Action {
   final PlayScreen owner;

   FailCloseListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls showMainMenu on the owner. The index argument is ignored.
      this.owner.showMainMenu();
   }
}
