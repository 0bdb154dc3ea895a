package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the listener of the operator's billing SDK, which no registry serves: the calls
 * that the app's listeners receive.
 */
public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap<String, String> result);

    void onInitFinish(String code);

    void onQueryFinish(String code, HashMap<String, Object> result);

    void onUnsubscribeFinish(String code);
}
