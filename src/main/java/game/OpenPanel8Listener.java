package game;

import app.ui.action.Action;

/**
 * Same effect as ShowOverlay8Listener: owner.setState(8), with the index ignored.
 */
final class OpenPanel8Listener extends Action {
   final PlayScreen owner;

   OpenPanel8Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(8);
   }
}
