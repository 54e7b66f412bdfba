/*
 * Lazily starts one shared background HandlerThread and queues runnables on its looper, so call
 * work runs off the caller's thread, one task at a time in posting order.
 */
package com.obnedor.line2.telephone;

import android.os.Handler;
import android.os.HandlerThread;

public final class CallThread extends HandlerThread {
    private static volatile CallThread instance;
    private Handler handler;

    public static void post(Runnable runnable) {
        if (instance == null) {
            synchronized (CallThread.class) {
                if (instance == null) {
                    CallThread thread = new CallThread();
                    thread.start();
                    // getLooper waits until the started thread has its looper, so the handler is
                    // set before the instance becomes visible.
                    thread.handler = new Handler(thread.getLooper());
                    instance = thread;
                }
            }
        }
        instance.handler.post(runnable);
    }

    private CallThread() {
        super("Call Thread", 0);
    }
}
