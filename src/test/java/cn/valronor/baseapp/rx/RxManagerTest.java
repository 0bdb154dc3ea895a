/*
 * Checks RxManager's clear(): both added disposables end disposed. A disposable added afterwards
 * is not disposed on adding, so the manager keeps collecting, and a second clear() disposes it.
 */
package cn.valronor.baseapp.rx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;

public class RxManagerTest {
    @Test
    public void clearDisposesAllAddedAndStaysUsable() {
        RxManager manager = new RxManager();
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        manager.add(first);
        manager.add(second);
        manager.clear();
        assertTrue(first.isDisposed() && second.isDisposed());

        Disposable later = Disposables.empty();
        manager.add(later);
        assertFalse(later.isDisposed());
        manager.clear();
        assertTrue(later.isDisposed());
    }
}
