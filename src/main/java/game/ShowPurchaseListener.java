/*
 * Button action that sets skin state 13, then requests a purchase of the owner's currentSkin,
 * ignoring the index.
 */
package game;

import app.ui.action.Action;

final class ShowPurchaseListener extends Action {
   final PlayScreen owner;

   ShowPurchaseListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setSkinState(13);
      this.owner.app.requestPurchase(this.owner.currentSkin);
   }
}
