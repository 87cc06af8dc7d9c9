package game;

import app.ui.action.Action;

final class ReloadLevelListener extends Action {
   final PlayScreen owner;

   ReloadLevelListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Delegates to a PlayScreen accessor method. The index argument is ignored.
      this.owner.showMainMenu();
   }
}
