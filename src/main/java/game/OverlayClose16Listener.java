package game;

import app.ui.action.Action;

final class OverlayClose16Listener extends Action {
   final PlayScreen owner;

   OverlayClose16Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Clears the overlay first, then calls setState(16). The index is ignored.
      this.owner.overlay = null;
      this.owner.setState(16);
   }
}
