/*
 * Implements the billing SDK's listener by logging the billing, init and unsubscribe results and
 * leaving the apply, download and query callbacks empty. On billing finish it also builds an order
 * callback request from the SDK result map.
 */
package cn.valronor.baseapp.ui;

import android.app.Activity;
import android.webkit.WebView;

import cn.valronor.baseapp.request.TsxzOrderCallbackRequest;
import cn.valronor.baseapp.utils.L;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

public class MyPurchaseListener implements OnPurchaseListener {
    private static final String TAG = "MyPurchaseListener";
    private Activity mActivity;
    private WebView mWebView;

    public MyPurchaseListener(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public void onAfterApply() {
    }

    @Override
    public void onAfterDownload() {
    }

    @Override
    public void onBeforeApply() {
    }

    @Override
    public void onBeforeDownload() {
    }

    @Override
    public void onBillingFinish(String code, HashMap<String, String> result) {
        L.d(TAG, "onBillingFinish: code=" + code + ", object=" + result);

        TsxzOrderCallbackRequest request = new TsxzOrderCallbackRequest();
        // The billing order id and the order number both come from the map's "OrderId" entry. A
        // missing entry leaves both null, and a null map throws here.
        request.setMmOrderId(result.get("OrderId"));
        request.setOrderNo(result.get("OrderId"));
    }

    @Override
    public void onInitFinish(String code) {
        L.d(TAG, "onInitFinish: msg=" + code);
    }

    @Override
    public void onQueryFinish(String code, HashMap<String, Object> result) {
    }

    @Override
    public void onUnsubscribeFinish(String code) {
        L.d(TAG, "onUnsubscribeFinish: msg=" + code);
    }
}
