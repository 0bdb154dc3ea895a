/*
 * Keeps RxJava subscriptions in one CompositeDisposable so clear() can dispose them all together,
 * after which the manager still accepts new ones.
 */
package cn.valronor.baseapp.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {
    private CompositeDisposable mCompositeDisposable;

    public RxManager() {
        this.mCompositeDisposable = new CompositeDisposable();
    }

    public void add(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void clear() {
        mCompositeDisposable.clear();
    }
}
