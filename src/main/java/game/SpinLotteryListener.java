/*
 * Named UI action that calls spinLottery on the PlayScreen given at construction every time it
 * runs, whatever index arrives.
 */
package game;

import app.ui.action.Action;

final class SpinLotteryListener extends Action {
   final PlayScreen owner;

   SpinLotteryListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls spinLottery on the owner, ignoring the index.
      this.owner.spinLottery();
   }
}
