/*
 * Sits in Purchase_'s package to reach its package-private instance and constructor. install()
 * makes getInstance() return this subclass, and uninstall() empties it so the next call builds a
 * plain Purchase_. order() records the order number and reports "1030000" with OrderId, Paycode
 * and TradeID built from it.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Test code alone: billing that answers every order paid, from install() to uninstall().
 */
public class PaidPurchase extends Purchase_ {
    public static String lastOrderNo;

    public static void install() {
        instance = new PaidPurchase();
    }

    public static void uninstall() {
        instance = null;
    }

    @Override
    public void order(Context context, String payCode, String orderNo, OnPurchaseListener listener) {
        lastOrderNo = orderNo;
        HashMap<String, String> result = new HashMap<>();
        result.put("OrderId", "mm-" + orderNo);
        result.put("Paycode", payCode);
        result.put("TradeID", "trade-" + orderNo);
        listener.onBillingFinish("1030000", result);
    }
}
