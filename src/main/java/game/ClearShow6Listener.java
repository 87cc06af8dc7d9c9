/*
 * Button action that closes the current overlay, then asks the play screen to schedule bonus 6,
 * ignoring the index.
 */
package game;

import app.ui.action.Action;

final class ClearShow6Listener extends Action {
   final PlayScreen owner;

   ClearShow6Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
      this.owner.scheduleBonus(6);
   }
}
