/*
 * Buy buttons on the energy panel. Each row's button is created with its zero-based row as the
 * index, so row r selects skin state r + 3 before the purchase request.
 */
package game;

import app.ui.action.Action;

final class EnergyBuyListener extends Action {
   final PlayScreen owner;

   EnergyBuyListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Only indices below 8 act. Index 0 maps to skin state 3, and 7 to 10.
      if (index < 8) {
         this.owner.setSkinState(index + 3);
         this.owner.app.requestPurchase(this.owner.currentSkin);
      }
   }
}
