package game;

import app.ui.action.Action;

/**
 * Calls owner.setState(8) on any press, ignoring the index.
 */
final class ShowOverlay8Listener extends Action {
   final PlayScreen owner;

   ShowOverlay8Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(8);
   }
}
