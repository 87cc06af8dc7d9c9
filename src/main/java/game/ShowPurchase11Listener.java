/*
 * Button action that sets skin state 11 and then asks the app to purchase the owner's currentSkin,
 * so the state is set before currentSkin is read.
 */
package game;

import app.ui.action.Action;

final class ShowPurchase11Listener extends Action {
   final PlayScreen owner;

   ShowPurchase11Listener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.setSkinState(11);
      this.owner.app.requestPurchase(this.owner.currentSkin);
   }
}
