package game;

import app.ui.action.Action;

final class ShowPurchaseListener extends Action {
   final GameScreen2 owner;

   ShowPurchaseListener(GameScreen2 owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // setSkinState(13) runs before requestPurchase reads owner.currentSkin.
      this.owner.setSkinState(13);
      this.owner.app.requestPurchase(this.owner.currentSkin);
   }
}
