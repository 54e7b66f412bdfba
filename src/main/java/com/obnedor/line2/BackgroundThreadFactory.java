/*
 * Thread factory that names each new thread "Line2 Background #" plus a counter read from, and
 * advanced on, the app object.
 */
package com.obnedor.line2;

import java.util.concurrent.ThreadFactory;

final class BackgroundThreadFactory implements ThreadFactory {

    final Line2App app;

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("Line2 Background #" + app.threadCounter++);
        return thread;
    }

    BackgroundThreadFactory(Line2App line2App) {
        app = line2App;
    }
}
