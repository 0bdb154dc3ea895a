/*
 * Thin wrapper over android.util.Log; the one-argument d() logs under the fixed tag "baseapp".
 */
package cn.valronor.baseapp.utils;

import android.util.Log;

/**
 * The app's log, on Android's log.
 */
public class L {
    private static final String TAG = "baseapp";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
