/*
 * Lazily starts one shared background looper thread for recording work; post creates it on first
 * use under a class lock, then queues each runnable on its handler in order.
 */
package com.obnedor.line2.telephone;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Thread for recording audio.
 */
final class AudioRecordThread extends HandlerThread {

    private volatile static AudioRecordThread instance;

    private Handler handler;

    public static void post(Runnable runnable) {
        if (instance == null) {
            synchronized (AudioRecordThread.class) {
                if (instance == null) {
                    AudioRecordThread thread = new AudioRecordThread();
                    thread.start();
                    thread.handler = new Handler(thread.getLooper());
                    // The instance is published only after its handler exists, and it is volatile,
                    // so a caller that skips the lock never finds a null handler.
                    instance = thread;
                }
            }
        }
        instance.handler.post(runnable);
    }

    private AudioRecordThread() {
        super("Audio Record", -1);
    }

}
