/*
 * Close button of the phone input panel. goBack from state 17 returns to previousState, or to the
 * main menu when that was 23.
 */
package game;

import app.ui.action.Action;

final class InputCloseListener extends Action {
   final PlayScreen owner;

   InputCloseListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls goBack on the owner, as BackListener does, ignoring the index.
      this.owner.goBack();
   }
}
