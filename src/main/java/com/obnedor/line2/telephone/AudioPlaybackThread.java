/*
 * One shared background looper thread for call audio. post() creates and starts the thread on
 * first use and sends every runnable to its handler, so they run one after another in posting
 * order.
 */
package com.obnedor.line2.telephone;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Thread for playing call audio.
 */
final class AudioPlaybackThread extends HandlerThread {

    private volatile static AudioPlaybackThread instance;

    private Handler handler;

    /**
     * Creates the thread lazily with double-checked locking; the volatile field ensures that other
     * threads see the finished instance.
     */
    public static void post(Runnable runnable) {
        if (instance == null) {
            synchronized (AudioPlaybackThread.class) {
                if (instance == null) {
                    AudioPlaybackThread thread = new AudioPlaybackThread();
                    thread.start();
                    // getLooper() blocks until the started thread has prepared its looper, so the
                    // handler always gets a valid looper.
                    thread.handler = new Handler(thread.getLooper());
                    // Published only after the handler is set, so a thread that sees a non-null
                    // instance also sees its handler.
                    instance = thread;
                }
            }
        }
        // All runnables run one after another on one looper, so a running record loop delays any
        // later post.
        instance.handler.post(runnable);
    }

    private AudioPlaybackThread() {
        super("Audio Playback", -1);
    }

}
