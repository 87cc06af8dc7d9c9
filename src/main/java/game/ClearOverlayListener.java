/*
 * Button action that dismisses the play screen's current overlay by setting it to null, ignoring
 * the index.
 */
package game;

import app.ui.action.Action;

final class ClearOverlayListener extends Action {
   final PlayScreen owner;

   ClearOverlayListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
