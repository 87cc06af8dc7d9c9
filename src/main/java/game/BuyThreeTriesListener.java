/*
 * Handler for the lottery panel's three-try button. It makes startButton interactive before any
 * payment. It then selects skin state 1, which shows the lottery3Body texture with the lottery
 * header, and passes that state to GameApp.requestPurchase.
 */
package game;

import app.ui.action.Action;

final class BuyThreeTriesListener extends Action {
   final PlayScreen owner;

   BuyThreeTriesListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Ignored while lotteryBusy. Otherwise activates play and requests purchase for skin state
      // 1.
      if (!this.owner.lotteryBusy) {
         this.owner.startButton.setInteractive(true);
         this.owner.setSkinState(1);
         this.owner.app.requestPurchase(this.owner.currentSkin);
      }
   }
}
