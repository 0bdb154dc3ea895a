package onekey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Stand-in for the operator's one-key login SDK, which no registry serves: a sign-in service,
 * plain, not rebuilt. The number pre-fetch succeeds only where the device has a mobile data
 * network; the login shows no screen and hands back a new token.
 */
public class OneKeyLogin {
    public static final int SUCCESS = 0;
    public static final int NO_MOBILE_NETWORK = 1;

    public interface Listener {
        /**
         * result is the token after a login, else a message.
         */
        void onResult(int code, String result);
    }

    private final ConnectivityManager connectivity;

    public OneKeyLogin(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void prefetchNumber(Listener listener) {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE) {
            listener.onResult(SUCCESS, "number fetched");
        } else {
            listener.onResult(NO_MOBILE_NETWORK, "no mobile data network");
        }
    }

    public void login(Listener listener) {
        listener.onResult(SUCCESS, UUID.randomUUID().toString());
    }

    /**
     * Closes the login; the stand-in shows none.
     */
    public void quitLogin() {
    }
}
