/*
 * Pay button on the overlay built by buildBuyPanel. It resends currentSkin, so a buy listener or
 * setWinState should have set it first; otherwise the initial -1 is sent.
 */
package game;

import app.ui.action.Action;

final class PayOkListener extends Action {
   final PlayScreen owner;

   PayOkListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Repeats the purchase request for whatever currentSkin is already set.
      this.owner.app.requestPurchase(this.owner.currentSkin);
   }
}
