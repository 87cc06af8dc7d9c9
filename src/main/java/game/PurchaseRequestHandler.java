/*
 * Receives purchase request messages on the Android Handler and passes the goods id and price from
 * the message map to billing.pay. The reply goes to the game's purchaseResultHandler. Only message
 * code 0 is acted on.
 */
package game;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class PurchaseRequestHandler extends Handler {
	final GameApp game;
	
	PurchaseRequestHandler(GameApp game){
		this.game = game;
	}
	
	@Override
	public final void handleMessage(Message msg){
		Map data = (Map)msg.obj;
		String gid = (String)data.get("goods_id");
		int price = ((Integer)data.get("price")).intValue();
		switch (msg.what){
			case 0:
				this.game.billing.pay(gid, price, this.game.purchaseResultHandler);
				break;
		}
	}
}
