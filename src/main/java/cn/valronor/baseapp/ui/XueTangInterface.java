/*
 * Exposes payment and one-tap login operations to JavaScript in a WebView and reports each outcome
 * back to the page by loading a javascript: URL. An order call first asks the backend for an order
 * number, then starts the billing SDK with it. The SDK result arrives in the inner listener, which
 * reports it to the backend and then to the page. Unsubscribing and login follow the same pattern:
 * SDK or auth step, then a backend request, then a page callback. The fields orderType, orderNo
 * and source are written by the latest bridge call and read by later asynchronous callbacks, so
 * orderType decides which page function receives a result.
 */
package cn.valronor.baseapp.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valronor.baseapp.api.Api;
import cn.valronor.baseapp.request.QuickLoginRequest;
import cn.valronor.baseapp.request.TsxzOrderCallbackRequest;
import cn.valronor.baseapp.request.TsxzOrderRequest;
import cn.valronor.baseapp.response.BaseResponse;
import cn.valronor.baseapp.response.QuickLoginResponse;
import cn.valronor.baseapp.rx.RxSchedulers;
import cn.valronor.baseapp.utils.CmccAuthHelper;
import cn.valronor.baseapp.utils.L;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase_;

public class XueTangInterface {
    private final static String TAG = "XueTangInterface";
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Static, so all instances share one SDK handle; each constructor run reassigns it through
     * initPay.
     */
    private static Purchase_ purchase;
    private MyPurchaseListener myPurchaseListener;
    /**
     * Order number from the backend, or the one passed to unOrder, kept so the billing and
     * unsubscribe callbacks can send it back; a newer call overwrites it.
     */
    private String orderNo;
    /**
     * Source value of the latest bridge call, reused as the request header when SDK callbacks
     * later reach the backend.
     */
    private String source;
    /**
     * Selects the page callback in callbackH5: -1 unsubscribe, 3 membership order, 10 recharge, 99
     * one-tap login. The default 0 matches no case, so nothing is sent before a bridge call sets
     * it.
     */
    private int orderType;

    public XueTangInterface(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;

        // A billing setup failure is only logged, so the bridge object is still built; each later
        // SDK call sits in its own try block.
        try {
            initPay();
        } catch (Exception e) {
            L.e(TAG, "Pay init error: " + e.getLocalizedMessage());
        }
    }


    /**
     * Creates a recharge order of type 10 for count coins. Integer.valueOf throws
     * NumberFormatException on the calling thread for null or text such as "5a", before any
     * request is sent.
     */
    @JavascriptInterface
    public void charge(String count, final String payCode, String source) {
        L.d(TAG, "Execute charge method: count = " + count + ", paycode = " + payCode + ", source = " + source);

        this.source = source;
        orderType = 10;

        TsxzOrderRequest request = new TsxzOrderRequest();
        request.setType(orderType);
        request.setStudyCoinNums(Integer.valueOf(count));

        // The source header is set on the shared Api instance just before the request is built.
        Api.getInstance().addHeader("source", source);
        Api.getService().order(request.getRequestBody())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        L.d(TAG, "order response: " + baseResponse);

                        try {
                            if ("200".equals(baseResponse.getCode())) {
                                L.d(TAG, "order callback success!");

                                // Saved before billing starts so that onBillingFinish can send
                                // this same number back to the backend.
                                orderNo = baseResponse.getData();
                                purchase.order(mActivity, payCode, orderNo, myPurchaseListener);

                            } else {
                                L.e(TAG, "order error: " + baseResponse.getMessage());
                            }
                        } catch (Exception e) {
                            L.e(TAG, "order error: " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, "order error: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Creates a membership order of type 3 for the given level and package, then starts billing. A
     * non-200 reply sends the server message to memberOrderCallback with 501, and an exception in
     * this handler sends a fixed message instead.
     */
    @JavascriptInterface
    public void memberOrder(String level, String packageId, final String payCode, String source) {
        L.d(TAG, "Execute memberOrder method: level = " + level + ", packageId = " + packageId + ", payCode = " + payCode);

        this.source = source;
        orderType = 3;

        TsxzOrderRequest request = new TsxzOrderRequest();
        request.setType(orderType);
        request.setMemberLevel(level);
        request.setPackageId(packageId);

        Api.getInstance().addHeader("source", source);
        Api.getService().order(request.getRequestBody())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        L.d(TAG, "order response: " + baseResponse);

                        try {
                            if ("200".equals(baseResponse.getCode())) {
                                L.d(TAG, "order callback success!");

                                orderNo = baseResponse.getData();
                                purchase.order(mActivity, payCode, orderNo, myPurchaseListener);

                            } else {
                                L.e(TAG, "order error : " + baseResponse.getMessage());

                                callbackH5(501, baseResponse.getMessage());
                            }
                        } catch (Exception e) {
                            L.e(TAG, "order error: " + e.getLocalizedMessage());
                            callbackH5(501, "订购失败，请稍后再试!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(TAG, "order error: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Starts an SDK unsubscribe. The given order number and type -1 are stored first because
     * onUnsubscribeFinish reads them to call the backend and to route the result to
     * memberUnOrderCallback.
     */
    @JavascriptInterface
    public void unOrder(final String payCode, String orderNo) {
        L.d("H5 invokle unOrder: paycode=" + payCode + ", orderNo: " + orderNo);

        this.orderNo = orderNo;
        orderType = -1;

        try {
            purchase.unsubscribe(mActivity, payCode, myPurchaseListener);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "unOrder error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds a one-argument call, such as javascript:window.rechargeCallback(200) when orderType
     * is 10. An orderType outside -1, 3, 10 and 99 leaves url empty, so nothing is loaded; this
     * variant calls loadUrl on the current thread.
     */
    private void callbackH5(int returnCode) {

        String url = "";
        switch (orderType) {
            case -1:
                url = "javascript:window.memberUnOrderCallback(" + returnCode + ")";
                break;
            case 3:
                url = "javascript:window.memberOrderCallback(" + returnCode + ")";
                break;
            case 10:
                url = "javascript:window.rechargeCallback(" + returnCode + ")";
                break;
            case 99:
                url = "javascript:window.oneKeyLoginCallback(" + returnCode + ")";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(url)) {
            L.d(TAG, "callbackH5: " + url);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Uses the same routing as callbackH5(int), with data escaped by envelope and passed as a
     * quoted second argument. For orderType 3, code 501 and data x, the page runs
     * window.memberOrderCallback(501, "x"). String.valueOf turns a null message into the text
     * null.
     */
    private void callbackH5(int returnCode, String data) {

        data = envelope(String.valueOf(data));
        String url = "";
        switch (orderType) {
            case -1:
                url = "javascript:window.memberUnOrderCallback(" + returnCode + ", \"" + data + "\")";
                break;
            case 3:
                url = "javascript:window.memberOrderCallback(" + returnCode + ", \"" + data + "\")";
                break;
            case 10:
                url = "javascript:window.rechargeCallback(" + returnCode + ", \"" + data + "\")";
                break;
            case 99:
                url = "javascript:window.oneKeyLoginCallback(" + returnCode + ", \"" + data + "\")";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(url)) {
            L.d(TAG, "callbackH5: " + url);
            // Script calls arrive on the bridge thread, and WebView takes calls on the UI thread only.
            final String script = url;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(script);
                }
            });
        }
    }

    /**
     * The same listener instance is passed to init here and to every later order and unsubscribe
     * call.
     */
    private void initPay() throws Exception {
        // Inside this class the simple name resolves to the inner MyPurchaseListener, which has a
        // no-argument constructor, not to the top-level class of the same name in this package.
        myPurchaseListener = new MyPurchaseListener();
        // 初始化计费
        purchase = Purchase_.getInstance();
        purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
        purchase.init(mActivity, myPurchaseListener);
    }

    /**
     * Lets the page check the auth helper's token result beforehand; onKeyLogin checks the same
     * value itself.
     */
    @JavascriptInterface
    public boolean getTokenResult() {
        return CmccAuthHelper.getInstance().getTokenResult();
    }

    @JavascriptInterface
    public void onKeyLogin(final String source) {
        // Set first, so every result of this flow, whether an immediate failure or a later login,
        // goes to oneKeyLoginCallback.
        orderType = 99;

        if (!CmccAuthHelper.getInstance().getTokenResult()) {
            L.d(TAG, "取号失败");

            callbackH5(501, "取号失败，请稍后再试！");

        } else {
            // 启动登录授权
            CmccAuthHelper.getInstance().loginAuth(new CmccAuthHelper.LoginAuthCallback() {
                @Override
                public void onSuccess(String token) {
                    // The token goes to quickLogin, which runs the backend step and reports to the
                    // page.
                    quickLogin(source, token);
                }

                @Override
                public void onFail(int code, String msg) {
                    // The auth failure code and message are dropped; the page gets only 501 and a
                    // fixed message.
                    callbackH5(501, "登录失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * Exchanges the auth token for a login at the backend. It is not exposed to script and relies
     * on orderType still being 99 from onKeyLogin, since a bridge call made in the meantime
     * changes where the result goes.
     */
    public void quickLogin(String source, String originToken) {
        QuickLoginRequest request = new QuickLoginRequest();
        request.setSource(source);
        request.setOriginToken(originToken);

        Api.getInstance().addHeader("source", source);
        Api.getService().quickLogin(request.getRequestBody())
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<QuickLoginResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuickLoginResponse quickLoginResponse) {
                        try {
                            L.d(TAG, "quickLogin response: " + quickLoginResponse);

                            // QuickLoginResponse carries a numeric code, unlike BaseResponse,
                            // whose code is compared as the string "200".
                            if (200 == quickLoginResponse.getCode()) {
                                CmccAuthHelper.getInstance().quitAuthActivity();

                                // The body reaches the page as JSON text inside a string: {"a":1}
                                // becomes "{\"a\":1}" after envelope, so the page must parse it
                                // itself. A null getData() throws here and is reported as 501 by
                                // the catch below.
                                String data = new Gson().toJson(quickLoginResponse.getData().getBody());
                                L.d(TAG, "data: " + data);

                                callbackH5(200, data); // 登陆

                                L.d(TAG, "quickLogin success! ");

                            } else {
                                callbackH5(501, "");

                                L.e(TAG, "quickLogin error : " + quickLoginResponse.getMessage());
                            }
                        } catch (Exception e) {
                            callbackH5(501, "");

                            L.e(TAG, "quickLogin error: " + e.getLocalizedMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        L.e(TAG, "quickLogin error: " + e.getLocalizedMessage());

                        callbackH5(501, "");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static String envelope(String origin) {
        // Capacity leaves 16 spare chars for escapes; the builder grows if more are needed.
        StringBuilder sb = new StringBuilder(origin.length() + 16);
        for (int i = 0; i < origin.length(); i++) {
            char c = origin.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>'
                            || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * A non-static inner class, so its callbacks read the outer orderNo and source fields and use
     * callbackH5 of the instance that created it.
     */
    class MyPurchaseListener implements OnPurchaseListener {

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

        /**
         * On a listed code it reports the purchase to the backend, then passes the backend's
         * answer to the page: 200 with empty data, or 501 with the server message. Any other code
         * gets 501 with empty data. A null code throws at compareTo.
         */
        @Override
        public void onBillingFinish(String code, HashMap<String, String> result) {
            L.d(TAG, "onBillingFinish: code=" + code + ", object=" + result);

            // codes treated as a completed purchase
            if (code.compareTo("1030000") == 0
                    || code.compareTo("1020000") == 0
                    || code.compareTo("1090003") == 0) {
                TsxzOrderCallbackRequest request = new TsxzOrderCallbackRequest();
                request.setMmOrderId(result.get("OrderId"));
                // orderNo comes from the last order or unOrder call, not from the SDK result,
                // while OrderId above comes from the result map.
                request.setOrderNo(orderNo);
                request.setPayCode(result.get("Paycode"));
                request.setTradeId(result.get("TradeID"));
                // A missing LeftDay entry is sent as an empty string; the other entries pass
                // through as returned, possibly null.
                request.setLeftDay(result.get("LeftDay") == null ? "" : result.get("LeftDay"));

                // source is likewise the value from the latest bridge call.
                Api.getInstance().addHeader("source", source);
                Api.getService().callback(request.getRequestBody())
                        .compose(RxSchedulers.io_main())
                        .subscribe(new Observer<BaseResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                L.d(TAG, "order callback response: : " + baseResponse);

                                try {
                                    if ("200".equals(baseResponse.getCode())) {
                                        callbackH5(200, "");
                                        L.d(TAG, "order callback success! ");
                                    } else {
                                        callbackH5(501, baseResponse.getMessage());

                                        L.e(TAG, "order callback error : " + baseResponse.getMessage());
                                    }
                                } catch (Exception e) {
                                    callbackH5(501, "");

                                    L.e(TAG, "order callback error : " + e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                callbackH5(501, "");

                                L.e(TAG, "order callback error : " + e.getLocalizedMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                // The reason text goes only to the log.
                String errMsg = Purchase_.getReason(code);

                L.e(TAG, "order fail: " + errMsg);

                callbackH5(501, "");
            }
        }

        @Override
        public void onInitFinish(String code) {
            L.d(TAG, "onInitFinish: code = " + code);
        }


        @Override
        public void onQueryFinish(String code, HashMap<String, Object> result) {
        }

        /**
         * Calls the backend unsubscribe with the stored orderNo whatever the SDK code is. The page
         * then gets 200 or 501 through memberUnOrderCallback while orderType is still -1.
         */
        @Override
        public void onUnsubscribeFinish(String code) {
            L.d(TAG, "onUnsubscribeFinish: code = " + code);

            Api.getInstance().addHeader("source", source);
            Api.getService().unsubscribe(orderNo)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            try {
                                L.d(TAG, "unOrder response: " + baseResponse);

                                if ("200".equals(baseResponse.getCode())) {
                                    callbackH5(200, "");
                                    L.d(TAG, "unSubscribe success! ");
                                } else {
                                    callbackH5(501, baseResponse.getMessage());

                                    L.e(TAG, "unOrder error : " + baseResponse.getMessage());
                                }
                            } catch (Exception e) {
                                callbackH5(501, "");

                                L.e(TAG, "unOrder error: " + e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            callbackH5(501, "");

                            L.e(TAG, "unOrder error: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

}
