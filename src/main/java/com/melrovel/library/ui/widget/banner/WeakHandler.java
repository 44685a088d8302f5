package com.melrovel.library.ui.widget.banner;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Main-thread handler whose queued messages hold the posted Runnables only weakly. This handler
 * keeps the strong references, so once its owner is gone a pending post neither keeps the owner
 * alive nor runs.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, WeakRunnable> mRunnables = new HashMap<>();

    public boolean postDelayed(Runnable r, long delayMillis) {
        WeakRunnable weak = mRunnables.get(r);
        if (weak == null) {
            weak = new WeakRunnable(r);
            mRunnables.put(r, weak);
        }
        return mHandler.postDelayed(weak, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        WeakRunnable weak = mRunnables.remove(r);
        if (weak != null) {
            mHandler.removeCallbacks(weak);
        }
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mRunnable;

        WeakRunnable(Runnable runnable) {
            mRunnable = new WeakReference<>(runnable);
        }

        @Override
        public void run() {
            Runnable runnable = mRunnable.get();
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
