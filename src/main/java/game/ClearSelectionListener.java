package game;

import app.ui.action.Action;

/**
 * Only nulls the owner's overlay, like ClearOverlayListener.
 */
final class ClearSelectionListener extends Action {
   final PlayScreen owner;

   ClearSelectionListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
