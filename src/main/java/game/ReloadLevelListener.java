package game;

import app.ui.action.Action;

final class ReloadLevelListener extends Action {
   final GameScreen2 owner;

   ReloadLevelListener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Delegates to a GameScreen2 accessor method. The index argument is ignored.
      this.owner.showMainMenu();
   }
}
