/*
 * Static helpers that put Runnables on the main thread, one background thread or the Cocos GL
 * thread, and hold work back until the activity is resumed. runOnGLThreadDelay waits on the main
 * looper first and then hands the task to the GL thread. runOnResumed and setResumed share the
 * pending list, and its monitor also guards isResumed; Cocos2dxActivityWrapper calls setResumed
 * from onResume and onPause.
 */
package com.game.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivityUtil {
    /**
     * A single thread, so background tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService bgExecutor = Executors.newSingleThreadExecutor();
    private static final List<Runnable> pendingOnResumed = new ArrayList<>();
    private static boolean isResumed = false;

    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runOnBGThread(Runnable runnable) {
        bgExecutor.execute(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivityWrapper.getContext().runOnGLThread(runnable);
    }

    public static void runOnGLThreadDelay(final Runnable runnable, long delayMillis) {
        runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                runOnGLThread(runnable);
            }
        }, delayMillis);
    }

    /**
     * Activity 处于前台时立即执行，否则等到下次 onResume 时执行
     */
    public static void runOnResumed(Runnable runnable) {
        synchronized (pendingOnResumed) {
            if (!isResumed) {
                pendingOnResumed.add(runnable);
                return;
            }
        }
        // Runs on the caller's thread, while queued tasks instead run on whichever thread calls
        // setResumed(true).
        runnable.run();
    }

    static void setResumed(boolean resumed) {
        List<Runnable> toRun;
        synchronized (pendingOnResumed) {
            isResumed = resumed;
            if (!resumed) {
                return;
            }
            // The list is copied and cleared under the lock and the tasks run outside it, so other
            // threads calling runOnResumed are not blocked while they run.
            toRun = new ArrayList<>(pendingOnResumed);
            pendingOnResumed.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }
}
