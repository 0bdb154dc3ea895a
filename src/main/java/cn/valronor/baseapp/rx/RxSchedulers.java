/*
 * One shared transformer for compose(): observeOn covers errors too, so a failed call is also
 * reported on the main thread, where the WebView may be touched.
 */
package cn.valronor.baseapp.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /**
     * The work on the io scheduler, its results on Android's main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
