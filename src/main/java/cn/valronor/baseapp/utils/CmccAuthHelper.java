/*
 * Wraps one OneKeyLogin shared through the singleton. prefetchNumber creates it and records in
 * tokenResult whether the number pre-fetch succeeded; loginAuth and quitAuthActivity reuse that
 * object, so prefetchNumber must have run first.
 */
package cn.valronor.baseapp.utils;

import android.content.Context;

import onekey.OneKeyLogin;

/**
 * The operator's one-key login: the number pre-fetch at start, then the login screen's token.
 */
public class CmccAuthHelper {
    private static final String TAG = "CmccAuthHelper";
    private static CmccAuthHelper instance;
    private OneKeyLogin oneKeyLogin;
    /**
     * False until a pre-fetch reports SUCCESS, and false again after any later pre-fetch that
     * fails.
     */
    private boolean tokenResult;

    public interface LoginAuthCallback {
        void onSuccess(String token);

        void onFail(int code, String msg);
    }

    public static synchronized CmccAuthHelper getInstance() {
        if (instance == null) {
            instance = new CmccAuthHelper();
        }
        return instance;
    }

    /**
     * Begins the number pre-fetch; getTokenResult() tells whether it succeeded.
     */
    public void prefetchNumber(Context context) {
        oneKeyLogin = new OneKeyLogin(context);
        oneKeyLogin.prefetchNumber((code, result) -> {
            L.d(TAG, "prefetchNumber: code = " + code + ", " + result);
            tokenResult = code == OneKeyLogin.SUCCESS;
        });
    }

    public boolean getTokenResult() {
        return tokenResult;
    }

    public void loginAuth(final LoginAuthCallback callback) {
        // On SUCCESS the result is passed on as the token; any other code goes to onFail with the
        // result as its message.
        oneKeyLogin.login((code, result) -> {
            if (code == OneKeyLogin.SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFail(code, result);
            }
        });
    }

    public void quitAuthActivity() {
        oneKeyLogin.quitLogin();
    }
}
