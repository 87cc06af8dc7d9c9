/*
 * Named UI action bound to one PlayScreen; every run passes the fixed value 0 to its scheduleBonus
 * method.
 */
package game;

import app.ui.action.Action;

final class ShareShopListener extends Action {
   final PlayScreen owner;

   ShareShopListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Schedules bonus 0 on any press, ignoring the index.
      this.owner.scheduleBonus(0);
   }
}
