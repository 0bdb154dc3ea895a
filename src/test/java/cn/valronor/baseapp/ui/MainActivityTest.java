/*
 * Drives the real MainActivity under Robolectric against a backend on port 8090, the port of Api's
 * default base URL. One server serves the whole class, so orders made in one test remain for the
 * next. Each test starts the activity, takes its WebView and the XueTang object attached to it,
 * calls the bridge as the page would, and reads the javascript: URL loaded back. Billing answers
 * unpaid unless a test installs PaidPurchase.
 */
package cn.valronor.baseapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.StandInBackend;
import cn.valronor.baseapp.R;
import com.sun.net.httpserver.HttpServer;
import mm.purchasesdk.PaidPurchase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start and the page's jobs, the test playing the page: it calls the bridge that MainActivity
 * attaches and reads the javascript: URL that the bridge loads back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static HttpServer backend;
    private WebView webView;
    private XueTangInterface bridge;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start(8090);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @After
    public void unpaid() {
        // Removes any paid billing so it cannot leak into the next test; the next
        // Purchase_.getInstance() builds a plain one.
        PaidPurchase.uninstall();
    }

    private void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is set directly as content, so it is the first child of
        // android.R.id.content.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (XueTangInterface) shadowOf(webView).getJavascriptInterface("XueTang");
    }

    /**
     * Runs the page's call, then waits for the callback that the bridge loads.
     */
    private String pageGets(Runnable call) throws InterruptedException {
        // Clears the last loaded URL first, so a javascript: callback left by an earlier call is
        // not taken for this one's.
        webView.loadUrl("about:blank");
        call.run();
        // Up to 1000 rounds of 10 ms, about ten seconds: idling runs callbacks posted to the main
        // looper, and the sleep gives the backend call time on its own thread.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url.startsWith("javascript:")) {
                return url;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the page got no callback");
    }

    @Test
    public void startLoadsThePageWithTheBridge() {
        start();
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(webView.getContext().getString(R.string.page_url), shadowOf(webView).getLastLoadedUrl());
        // True because onCreate's pre-fetch saw Robolectric's default connected mobile network;
        // compare withoutMobileDataTheLoginFails.
        assertTrue(bridge.getTokenResult());
    }

    @Test
    public void rechargeThatBillingLeavesUnpaidFails() throws Exception {
        start();
        // Unpaid billing gives the page 501 with an empty message; a non-numeric amount throws out
        // of charge itself and never reaches the page.
        assertEquals("javascript:window.rechargeCallback(501, \"\")", pageGets(() -> bridge.charge("5", "pay", "h5")));
        assertThrows(NumberFormatException.class, () -> bridge.charge("five", "pay", "h5"));
    }

    @Test
    public void paidMembershipIsConfirmedAndCancelled() throws Exception {
        PaidPurchase.install();
        start();
        assertEquals("javascript:window.memberOrderCallback(200, \"\")",
                pageGets(() -> bridge.memberOrder("1", "p1", "pay", "h5")));
        // The number billing was given is the backend's order number, which unOrder then takes.
        String orderNo = PaidPurchase.lastOrderNo;
        assertEquals("javascript:window.memberUnOrderCallback(200, \"\")", pageGets(() -> bridge.unOrder("pay", orderNo)));
        // The backend refuses a second cancel with 409, yet the page sees 501 carrying the
        // backend's message.
        assertEquals("javascript:window.memberUnOrderCallback(501, \"membership not in force: " + orderNo + "\")",
                pageGets(() -> bridge.unOrder("pay", orderNo)));
    }

    @Test
    public void backendRefusalsReachThePageBeforeAnySourceIsSet() throws Exception {
        start();
        // An order number the backend never issued, then an empty memberLevel: both refusals reach
        // the page as 501 with the backend's text.
        assertEquals("javascript:window.memberUnOrderCallback(501, \"unknown membership order: nope\")",
                pageGets(() -> bridge.unOrder("pay", "nope")));
        assertEquals("javascript:window.memberOrderCallback(501, \"memberLevel and packageId are required\")",
                pageGets(() -> bridge.memberOrder("", "p1", "pay", "h5")));
    }

    @Test
    public void oneKeyLoginHandsTheUserToThePage() throws Exception {
        start();
        String url = pageGets(() -> bridge.onKeyLogin("h5"));
        // The user JSON arrives inside a JavaScript string, so its quotes come backslash-escaped
        // around a random UUID.
        assertTrue(url, url.matches("javascript:window\\.oneKeyLoginCallback\\(200, \"\\{\\\\\"userId\\\\\":\\\\\"[-0-9a-f]+\\\\\"}\"\\)"));
    }

    @Test
    public void withoutMobileDataTheLoginFails() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pre-fetch fails, so getTokenResult() is false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertFalse(bridge.getTokenResult());
        webView.loadUrl("about:blank");
        Thread bridgeThread = new Thread(() -> bridge.onKeyLogin("h5"));
        bridgeThread.start();
        bridgeThread.join();
        // onKeyLogin has already returned on its own thread, yet nothing is loaded until the main
        // looper is idled, because the bridge posts its callback to the UI thread.
        assertEquals("the WebView is called off the UI thread", "about:blank", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.oneKeyLoginCallback(501, \"取号失败，请稍后再试！\")", shadowOf(webView).getLastLoadedUrl());
    }
}
