package com.torrenix;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host fix: on a device SystemClock.sleep waits, but Robolectric's paused clock only moves its
 * fake time, which turns the app's polling threads into busy loops that push the clock ahead.
 * Here sleep waits for real and leaves the fake clock to the tests.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
