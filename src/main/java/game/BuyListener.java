package game;

import app.ui.action.Action;

final class BuyListener extends Action {
   final PlayScreen owner;

   BuyListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Same 1-based row lookup as BuyUpgradeListener. Short energy calls setState(16) instead of
      // opening a shop.
      int price = GameApp.itemPacks[index - 1][1];
      if (GameApp.getEnergy() < price) {
         this.owner.setState(16);
      } else {
         GameApp.addEnergy(-price);
         GameApp.itemCounts[index - 1] += GameApp.itemPacks[index - 1][0];
         this.owner.layoutHud();
      }
   }
}
