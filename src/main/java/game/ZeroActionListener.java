package game;

import app.ui.action.Action;

/**
 * Button action that calls owner.setState(0). The index argument is ignored.
 */
final class ZeroActionListener extends Action {
   final PlayScreen owner;

   ZeroActionListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setState(0);
   }
}
