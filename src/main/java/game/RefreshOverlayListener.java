package game;

import app.ui.action.Action;

final class RefreshOverlayListener extends Action {
   final PlayScreen owner;

   RefreshOverlayListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls goBack on the owner, as UpdateListener does, ignoring the index.
      this.owner.goBack();
   }
}
