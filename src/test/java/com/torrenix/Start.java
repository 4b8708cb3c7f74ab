package com.torrenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torrenix.keyboard.AppUtils;
import com.torrenix.keyboard.TopAppWatcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in Robolectric, the Android host: boots it from its manifest, creates MainActivity
 * and the accessibility service, saves "ip_port" from -Dip_port the way the dialog does, and
 * serves until stopped (or for -Dserve.seconds), pumping the main looper.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void serve() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Robolectric.setupActivity(MainActivity.class);
            Robolectric.setupService(TopAppWatcher.class).onServiceConnected();
            AppUtils.putUserData(context, "ip_port", System.getProperty("ip_port", "127.0.0.1:8887"));
            AppUtils.restartServices(context);
            long end = System.currentTimeMillis() + Long.getLong("serve.seconds", Long.MAX_VALUE / 2000) * 1000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
    }
}
