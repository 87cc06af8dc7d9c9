// Stand-in for the billing SDK that the game asks for purchases (com.metoo.pay.PayApi). No
// payment service exists here: every request is answered "unpaid" (status "1") through the given
// Handler, in the form PurchaseResultHandler reads. Only a test's own call to setPaid may make it
// answer "paid" (status "0").
package com.metoo.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class PayApi {
    private static boolean paid;

    public PayApi(Activity activity) {
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void pay(String goodsId, int price, Handler handler) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("goods_id", goodsId);
        result.put("total_price", Integer.valueOf(price));
        result.put("status", paid ? "0" : "1");
        handler.sendMessage(handler.obtainMessage(0, result));
    }
}
