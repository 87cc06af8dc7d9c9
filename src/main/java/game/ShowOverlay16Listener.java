package game;

import app.ui.action.Action;

/**
 * Calls owner.setState(16) on any press, ignoring the index.
 */
final class ShowOverlay16Listener extends Action {
   final PlayScreen owner;

   ShowOverlay16Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(16);
   }
}
