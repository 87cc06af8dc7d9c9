/*
 * Named UI action that forwards every run to exitGame on the PlayScreen given at construction,
 * whatever index arrives.
 */
package game;

import app.ui.action.Action;

final class ShareMenuListener extends Action {
   final PlayScreen owner;

   ShareMenuListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls exitGame on the owner. The index argument is ignored.
      this.owner.exitGame();
   }
}
