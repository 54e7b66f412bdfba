package app.api;

import android.os.Handler;
import android.os.HandlerThread;

import com.obnedor.line2.Line2App;

import app.push.NetworkStateReceiver;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.events.NetworkChangedEvent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Background thread for LAX requests. Tasks given to enqueue() wait until the network is connected.
 */
public final class SerialWorkerThread extends HandlerThread {

    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile SerialWorkerThread instance;

    /**
     * A queue that holds tasks we want to run only when network is available.
     */
    private LinkedBlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<>();

    /**
     * The handler used to process requests in the background.
     */
    private Handler handler;

    private SerialWorkerThread() {
        // Registering for events here is what lets onNetworkChanged drain the pending queue.
        super("LAX Thread", Thread.MAX_PRIORITY);
        Line2App.registerEvent(this);
    }

    public static void clearQueue() {
        // Removes both tasks already posted to the handler and those still waiting for the
        // network.
        getInstance().handler.removeCallbacksAndMessages(null);
        getInstance().pendingTasks.clear();
    }

    /**
     * Lazily get an instance of the worker thread.
     */
    public static SerialWorkerThread getInstance() {
        if (instance == null) {
            synchronized (SerialWorkerThread.class) {
                if (instance == null) {
                    final SerialWorkerThread thread = new SerialWorkerThread();
                    // start() must come before getLooper(), which blocks until the thread's looper
                    // exists, so the handler is created only after the thread is running.
                    thread.start();
                    thread.handler = new Handler(thread.getLooper());
                    instance = thread;
                }
            }
        }
        return instance;
    }

    /**
     * Post the specified request for processing on this thread.
     *
     * @param r The runnable to post.
     */
    public static void post(Runnable r) {
        getInstance().handler.post(r);
    }

    /**
     * Tasks run in the order they were added, and only while the network is connected; otherwise
     * they wait for the next network change.
     */
    public static void enqueue(Runnable r) {
        getInstance().pendingTasks.add(r);
        drainQueue();
    }

    /**
     * Can run on several threads at once; poll() returns null if another drain empties the queue
     * between the isEmpty check and the removal.
     */
    private static void drainQueue() {
        while (NetworkStateReceiver.getInstance().isConnected() && !getInstance().pendingTasks.isEmpty()) {
            final Runnable r = getInstance().pendingTasks.poll();
            if (r != null) {
                getInstance().handler.post(r);
            }
        }
    }

    @Subscribe
    public void onNetworkChanged(final NetworkChangedEvent event) {
        // Any network change retries the drain; while disconnected, the loop simply does nothing.
        drainQueue();
    }
}
