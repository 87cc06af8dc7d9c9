package game;

import app.ui.action.Action;

final class ResumeListener extends Action {
   final GameScreen2 owner;

   ResumeListener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Delegates to a GameScreen2 accessor method, ignoring the index.
      this.owner.spinLottery();
   }
}
