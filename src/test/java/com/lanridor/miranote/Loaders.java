package com.lanridor.miranote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Waits for support-v4's loaders: they run on ModernAsyncTask's own pool and deliver on the main
 * looper, which Robolectric only runs when idled.
 */
public final class Loaders {

    public static void idle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Class.forName("android.support.v4.content.ModernAsyncTask")
                .getField("THREAD_POOL_EXECUTOR").get(null);
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    private Loaders() {}
}
