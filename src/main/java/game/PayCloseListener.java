/*
 * Close button for the payment panel that picks the next screen state from owner.currentSkin,
 * which is logged here as the pay type.
 */
package game;

import android.util.Log;

import app.ui.action.Action;

final class PayCloseListener extends Action {
   final PlayScreen owner;

   PayCloseListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      Log.v("devtag", "buycloseButton payType:" + this.owner.currentSkin);
      // For example, currentSkin 2 goes to state 22, 10 toggles pause and 11 continues the game.
      // Values 8, 9, 12, 13, negatives and anything above 14 fall to state 0.
      switch (this.owner.currentSkin) {
         case 0:
            this.owner.setState(8);
            break;
         case 1:
         case 2:
            this.owner.setState(22);
            break;
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
            this.owner.setState(16);
            break;
         case 10:
            this.owner.app.togglePause();
            break;
         case 11:
            this.owner.continueGame();
            break;
         case 14:
            this.owner.setState(10);
            break;
         default:
            this.owner.setState(0);
      }
   }
}
