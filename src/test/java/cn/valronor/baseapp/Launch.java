/*
 * Boots MainActivity under Robolectric as a plain start-up with no assertions. setup() runs the
 * activity through create, start and resume, and idling the main looper then runs whatever the
 * start posted there.
 */
package cn.valronor.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.valronor.baseapp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part for the README's start command: Robolectric builds and starts MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
