package game;

import app.ui.action.Action;

/**
 * Only nulls the owner's overlay. The index argument plays no part.
 */
final class ClearLockListener extends Action {
   final GameScreen2 owner;

   ClearLockListener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
