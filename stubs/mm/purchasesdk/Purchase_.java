package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the operator's billing SDK, which no registry serves: plain, not rebuilt. It takes
 * no payment, so every order answers unpaid; init and unsubscribe report to the listener.
 */
public class Purchase_ {
    private static final String DONE = "0";
    private static final String UNPAID = "402";
    static Purchase_ instance;

    Purchase_() {
    }

    public static synchronized Purchase_ getInstance() {
        if (instance == null) {
            instance = new Purchase_();
        }
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(DONE);
    }

    public void order(Context context, String payCode, String orderNo, OnPurchaseListener listener) {
        listener.onBillingFinish(UNPAID, new HashMap<>());
    }

    public void unsubscribe(Context context, String payCode, OnPurchaseListener listener) {
        listener.onUnsubscribeFinish(DONE);
    }

    public static String getReason(String code) {
        return UNPAID.equals(code) ? "unpaid: the stand-in billing takes no payment" : "code " + code;
    }
}
