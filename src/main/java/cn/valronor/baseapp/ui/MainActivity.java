/*
 * Hosts the page in a WebView built in code and starts the one-key number pre-fetch before the
 * page loads.
 */
package cn.valronor.baseapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.valronor.baseapp.R;
import cn.valronor.baseapp.utils.CmccAuthHelper;

/**
 * The launcher: a WebView showing the H5 page, which calls the bridge as window.XueTang.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Attached before loadUrl so the page's scripts find window.XueTang; the bridge gets the
        // WebView to load its callbacks back into the page.
        webView.addJavascriptInterface(new XueTangInterface(this, webView), "XueTang");
        setContentView(webView);

        // Must come before any login, since CmccAuthHelper creates its login client only here.
        CmccAuthHelper.getInstance().prefetchNumber(this);
        webView.loadUrl(getString(R.string.page_url));
    }
}
