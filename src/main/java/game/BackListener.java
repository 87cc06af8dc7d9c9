/*
 * An Action used by the lottery close button and the energy panel's back button. Both presses go
 * through PlayScreen's per-state back handling.
 */
package game;

import app.ui.action.Action;

final class BackListener extends Action {
   final PlayScreen owner;

   BackListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls goBack on the owner. The index argument is ignored.
      this.owner.goBack();
   }
}
