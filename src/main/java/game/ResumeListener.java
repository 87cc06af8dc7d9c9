package game;

import app.ui.action.Action;

final class ResumeListener extends Action {
   final PlayScreen owner;

   ResumeListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Delegates to a PlayScreen accessor method, ignoring the index.
      this.owner.spinLottery();
   }
}
