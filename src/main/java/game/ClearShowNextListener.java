/*
 * Button action that closes the overlay and schedules the bonus one past the pressed index; for
 * example, index 2 schedules bonus 3.
 */
package game;

import app.ui.action.Action;

final class ClearShowNextListener extends Action {
   final PlayScreen owner;

   ClearShowNextListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
      this.owner.scheduleBonus(index + 1);
   }
}
