/*
 * Button action that buys item pack number index, or opens the prompt dialog when energy is short.
 * The index is 1-based into GameApp.itemPacks, where column 1 is the price and column 0 the
 * quantity.
 */
package game;

import app.ui.UIScreen;
import app.ui.action.Action;

final class BuyUpgradeListener extends Action {
   final PlayScreen owner;

   BuyUpgradeListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      int price = GameApp.itemPacks[index - 1][1];
      if (GameApp.getEnergy() < price) {
         // Makes popupRoot the only active panel while the prompt shows.
         this.owner.overlay = this.owner.promptDialog;
         this.owner.activePanels = new UIScreen[]{this.owner.popupRoot};
      } else {
         GameApp.addEnergy(-price);
         GameApp.itemCounts[index - 1] += GameApp.itemPacks[index - 1][0];
         this.owner.layoutHud();
         this.owner.showMainMenu();
      }
   }
}
