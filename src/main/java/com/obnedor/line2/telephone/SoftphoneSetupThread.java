package com.obnedor.line2.telephone;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Thread for setting up a softphone.
 */
public final class SoftphoneSetupThread extends HandlerThread {

    /**
     * The field is volatile, as in AudioRecordThread, and is assigned only once the thread
     * and its handler are ready, so the double-checked creation is visible to all threads.
     */
    private static volatile SoftphoneSetupThread instance;

    private Handler handler;

    private SoftphoneSetupThread() {
        super("Softphone Setup Thread", -1);
    }

    public static SoftphoneSetupThread getInstance() {
        if (instance == null) {
            synchronized (SoftphoneSetupThread.class) {
                if (instance == null) {
                    SoftphoneSetupThread thread = new SoftphoneSetupThread();
                    thread.start();
                    thread.handler = new Handler(thread.getLooper());
                    instance = thread;
                }
            }
        }
        return instance;
    }

    public static void post(Runnable runnable) {
        getInstance().handler.post(runnable);
    }

    /**
     * The delay is fixed at 30 seconds.
     */
    public static void postDelayed(Runnable runnable) {
        getInstance().handler.postDelayed(runnable, 30000);
    }

    /**
     * Removes only runnables that are still pending; one that is already running is not stopped.
     */
    public static void cancel(Runnable run) {
        if (getInstance().handler != null) {
            getInstance().handler.removeCallbacks(run);
        }
    }
}
