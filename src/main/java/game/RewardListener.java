/*
 * Callback that grants a reward chosen by its type. Type 0 marks the game bought, type 6 gives 280
 * energy plus items, and others give an energy pack.
 */
package game;

final class RewardListener implements Callback {
   final PlayScreen owner;
   private final int type;

   RewardListener(PlayScreen owner, int type) {
      this.owner = owner;
      this.type = type;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            GameApp.gameBought = true;
            GameApp.startPoints = 10;
            // Points grow by 10, while startPoints is set to exactly 10.
            GameApp.points += 10;
            GameApp.addEnergy(50);
            GameApp.grantItems();
            GameApp.saveGame();
            this.owner.hudLabel.setNumber(GameApp.points);
            // If a reward ad is loaded, the level is marked as loading and the unlocked level
            // starts; otherwise the game just continues.
            if (this.owner.rewardAds.loaded) {
               this.owner.markLevelLoading();
               this.owner.startGame(GameApp.unlockedLevel);
            } else {
               this.owner.continueGame();
            }
            break;
         case 6:
            GameApp.addEnergy(280);
            GameApp.grantItems();
            this.owner.layoutHud();
            break;
         default:
            // Indexes energyPacks by type minus one; for example, type 3 adds energyPacks[2][0].
            GameApp.addEnergy(GameApp.energyPacks[this.type - 1][0]);
            this.owner.layoutHud();
      }
   }
}
