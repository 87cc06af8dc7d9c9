/*
 * Applies the billing reply on the Android Handler. A status of "0" means success and grants what
 * the goods id stands for, then relayouts the HUD and saves. On failure, only goods "014" changes
 * anything: it returns PlayScreen to state 0.
 */
package game;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

final class PurchaseResultHandler extends Handler {
	final GameApp game;
	
	PurchaseResultHandler(GameApp game){
		this.game = game;
	}
	
	@Override
	public final void handleMessage(Message msg){
		Map result = (Map)msg.obj;
		Log.d("mHandler", "what:" + msg.what);
		Log.d("mHandler", "results:" + result.toString());
		switch (msg.what){
			case 0:
				String gid = (String)result.get("goods_id");
				int totalPrice = ((Integer)result.get("total_price")).intValue();
				String status = (String)result.get("status");
				if ("0".equals(status)){
					System.out.println("你成功购买了");
					// Goods "000", "010", "012" and "014" all grant 188 energy plus 20, 20 and 15
					// of items 0, 1 and 2; they differ only in the screen state that follows, and
					// "014" also starts the unlocked level.
					if (gid.equals("000")){
						GameApp.addEnergy(188);
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 20);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 20);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 15);
						this.game.playScreen.setState(8);
					} else if (gid.equals("001")){
						// "001" and "002" add 5 and 10 lottery tries and refresh the lottery
						// display.
						GameApp.setLotteryTries(GameApp.getLotteryTries() + 5);
						this.game.playScreen.refreshLotteryTries();
					} else if (gid.equals("002")){
						GameApp.setLotteryTries(GameApp.getLotteryTries() + 10);
						this.game.playScreen.refreshLotteryTries();
					} else if (gid.equals("003")){
						// "003" to "007" add energy from column 0 of rows 0 to 4 of energyPacks
						// and then show PlayScreen state 16.
						GameApp.addEnergy(GameApp.energyPacks[0][0]);
						this.game.playScreen.setState(16);
					} else if (gid.equals("004")){
						GameApp.addEnergy(GameApp.energyPacks[1][0]);
						this.game.playScreen.setState(16);
					} else if (gid.equals("005")){
						GameApp.addEnergy(GameApp.energyPacks[2][0]);
						this.game.playScreen.setState(16);
					} else if (gid.equals("006")){
						GameApp.addEnergy(GameApp.energyPacks[3][0]);
						this.game.playScreen.setState(16);
					} else if (gid.equals("007")){
						GameApp.addEnergy(GameApp.energyPacks[4][0]);
						this.game.playScreen.setState(16);
					} else if (gid.equals("010")){
						GameApp.addEnergy(188);
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 20);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 20);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 15);
						this.game.playScreen.setState(0);
					} else if (gid.equals("011")){
						// "011" is a smaller bundle: 58 energy plus 6, 6 and 3 items, after which
						// the game starts at the unlocked level.
						GameApp.addEnergy(58);
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 6);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 6);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 3);
						this.game.playScreen.layoutHud();
						this.game.playScreen.setState(8);
						this.game.playScreen.startGame(GameApp.unlockedLevel);
					} else if (gid.equals("012")){
						GameApp.addEnergy(188);
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 20);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 20);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 15);
						this.game.playScreen.setState(0);
					} else if (gid.equals("013")){
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 6);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 6);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 3);
						this.game.playScreen.setState(8);
					} else if (gid.equals("014")){
						GameApp.addEnergy(188);
						GameApp.setItemCount(0, GameApp.getItemCount(0) + 20);
						GameApp.setItemCount(1, GameApp.getItemCount(1) + 20);
						GameApp.setItemCount(2, GameApp.getItemCount(2) + 15);
						this.game.playScreen.setState(8);
						this.game.playScreen.startGame(GameApp.unlockedLevel);
					}
					// Runs for every successful goods id, including ones that match no branch
					// above.
					this.game.playScreen.layoutHud();
					GameApp.saveGame();
				} else if (gid.equals("014")){
					this.game.playScreen.setState(0);
				}
				break;
		}
	}
}
