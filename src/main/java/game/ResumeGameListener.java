package game;

import app.ui.action.Action;

final class ResumeGameListener extends Action {
   final PlayScreen owner;

   ResumeGameListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Delegates to a PlayScreen accessor method, ignoring the index.
      this.owner.fadeOutPopup();
   }
}
