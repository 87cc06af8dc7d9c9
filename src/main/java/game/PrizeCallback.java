/*
 * Runs when the lottery animation finishes and awards the prize chosen by PlayScreen.prizeIndex.
 * Depending on the index it adds to item counts, energy or lottery tries, shows one result line
 * and then saves. Index 11 grants another try, registers this callback again and starts a new
 * spin. An index not handled here returns without saving.
 */
package game;

import app.effect.FinishListener;

final class PrizeCallback implements FinishListener {
	final PlayScreen playScreen;
	
	PrizeCallback(PlayScreen playScreen){
		this.playScreen = playScreen;
	}
	
	@Override
	public final void onFinished(){
		// Before anything else, the busy flag is cleared and this listener detaches; only case 11
		// attaches it again.
		this.playScreen.resetLotteryBusy();
		this.playScreen.lotterySequence.setListener(null);
		// Counts are read once before the switch, and each case writes back its read value plus
		// the prize amount.
		int freshCount = GameApp.getItemCount(0);
		int explosiveCount = GameApp.getItemCount(1);
		int colorCount = GameApp.getItemCount(2);
		switch (this.playScreen.prizeIndex){
			case 0:
			case 9:
				GameApp.setItemCount(0, freshCount + 1);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得刷新x1"});
				break;
			case 1:
				GameApp.setItemCount(2, colorCount + 6);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得变色x6"});
				break;
			case 2:
			case 6:
				GameApp.setItemCount(1, explosiveCount + 1);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得炸弹x1"});
				break;
			case 3:
				GameApp.addEnergy(10);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得星星x10"});
				break;
			case 4:
			case 8:
				GameApp.setItemCount(2, colorCount + 1);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得变色x1"});
				break;
			case 5:
				this.playScreen.resultLabel.setLines(new String[]{"非常抱歉您没有中奖"});
				break;
			case 7:
				GameApp.setItemCount(0, freshCount + 6);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得刷新x6"});
				break;
			case 10:
				GameApp.setItemCount(1, explosiveCount + 6);
				this.playScreen.resultLabel.setLines(new String[]{"恭喜您获得炸弹x6"});
				break;
			case 11:
				GameApp.setLotteryTries(GameApp.getLotteryTries() + 1);
				this.playScreen.resultLabel.setLines(new String[]{"再来一次"});
				this.playScreen.lotterySequence.setListener(this);
				this.playScreen.spinLottery();
				break;
			default:
				return;
		}
		GameApp.saveGame();
	}
}
