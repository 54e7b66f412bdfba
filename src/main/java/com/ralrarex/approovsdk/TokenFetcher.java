/*
 * Coordinates token fetches across three executors: a single-thread queue that runs submitted
 * fetch tasks in order, a single-thread fetch executor whose work awaitFetch bounds with a
 * timeout, and a fixed pool of five threads that delivers results to user callbacks. awaitFetch
 * turns timeouts, interrupts and exceptions into FetchData with a failure status. stackSummary
 * condenses exceptions to the SDK-relevant stack frames for event reports. All results are built
 * around one shared Approov instance, and a task that cannot be queued gets an error result
 * through its own callback.
 */
package com.ralrarex.approovsdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class TokenFetcher {
    // member variables
    private ExecutorService callbackExecutor;
    /**
     * A single thread, so fetches run one at a time, and a cancelled fetch that keeps running
     * delays the next one.
     */
    private ExecutorService fetchExecutor;
    /**
     * One worker and an unbounded queue run fetch tasks strictly in submission order; because the
     * queue never fills, AbortPolicy rejects only after shutdown.
     */
    private ThreadPoolExecutor queueExecutor;
    /**
     * Read once while the constructor sizes the callback pool, so changing it later has no effect.
     */
    private int poolSize = 5;
    /**
     * The pause after a fetch timeout in awaitFetch, separate from the timeout that awaitFetch is
     * given.
     */
    private int timeoutMs = 500;
    EventReporter eventLogger;
    PlatformBridge logger;
    private ApproovConfig config;
    private Approov approov;
    
    // constructor
    TokenFetcher(EventReporter eventLogger, ApproovConfig config, PlatformBridge logger) {
        this.approov = new Approov();
        this.eventLogger = eventLogger;
        this.config = config;
        this.logger = logger;
        queueExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(), new NamedThreadFactory(
                this,
                "Approov-Fetch-Queue-Executor"), new ThreadPoolExecutor.AbortPolicy());
        fetchExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(this,
        	"Approov-Fetch-Executor"));
        callbackExecutor = Executors.newFixedThreadPool(poolSize,
            new NamedThreadFactory(this,
                "Approov-Callback"));
    }
    
    // sets the configuration and logger
    void setConfigAndLogger(ApproovConfig config, PlatformBridge logger) {
        this.config = config;
        this.logger = logger;
    }
    
    // create a failure result with the given status
    Approov$TokenFetchResult failureResult(Approov$TokenFetchStatus status, String loggableToken, String jwtPayload, boolean configNeedsSave, boolean updateNeeded) {
        // Failure results carry an empty token string rather than null, and no processed rules or
        // token binding.
        return new Approov$TokenFetchResult(approov, status, "", null, loggableToken, jwtPayload, configNeedsSave,
            updateNeeded, null);     
    }
    
    // create a successful result 
    Approov$TokenFetchResult successResult(String token, String loggableToken, String jwtPayload, String processedRules, boolean configNeedsSave, boolean updateNeeded, byte[] tokenBinding) {
        return new Approov$TokenFetchResult(approov, Approov$TokenFetchStatus.SUCCESS, token, processedRules, loggableToken,
            jwtPayload, configNeedsSave, updateNeeded, tokenBinding);
    }

    // delivers the result for a token fetch in a thread-safe manner
    void deliverCallback(Approov$TokenFetchResult result, Approov$TokenFetchCallback callback) {
        // Callbacks always run on the pool, never on the caller's thread; up to five can run at
        // once, in no fixed order.
        callbackExecutor.submit(new CallbackRunner(this, callback, result));
    }
    
    // queues the fetch task, delivering an error result to its callback if it cannot be queued
    void submitFetch(final TokenFetchRunnable fetchTask) {
        try {
            // The returned Future is dropped, so only failures to queue the task are caught here,
            // not exceptions thrown by the task.
            queueExecutor.submit(fetchTask);        
        } catch (Exception exp) {
            // just return a no Approov service error and log this failure
            eventLogger.report(LogEvent.DLE_FETCH_QUEUE_EXCEPTION, exp.toString());
            // configNeedsSave is true only when the config state is ConfigState.Updated.
            boolean configNeedsSave = (config.getState() == ConfigState.Updated);
            Approov$TokenFetchResult errorResult = new Approov$TokenFetchResult(approov,
            	Approov$TokenFetchStatus.NO_APPROOV_SERVICE, "", null, "", null, configNeedsSave,
                config.isUpdateNeeded(), null);
            Approov$TokenFetchCallback callback = fetchTask.getCallback();
            callbackExecutor.submit(new CallbackRunner(this, callback, errorResult));
        }
    }

    /**
     * Produces "cause,frame,frame…", where frames are the SDK stack lines with the "at
     * com.ralrarex.approovsdk." prefix and tabs removed.
     */
    private String stackSummary(Throwable throwable) {
        // create a useful summary of the stack including the exception (first 80 chars) and
        // the stack lines involving the SDK
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        throwable.printStackTrace(ps);
        String stackTrace = baos.toString();
        StringBuffer summary = new StringBuffer();
        String exception = throwable.toString();
        // The cause is preferred because an ExecutionException from awaitFetch wraps the real
        // failure.
        if (throwable.getCause() != null)
            exception = throwable.getCause().toString();
        int count = exception.length();
        if (count > 80)
            count = 80;
        summary.append(exception.substring(0, count));
        BufferedReader reader = new BufferedReader(new StringReader(stackTrace));
        boolean processed = false;
        // Reads until readLine returns null; an IOException also leaves line null, which ends the
        // loop.
        while(!processed) {
            String line = null;
            try {
                line = reader.readLine();
            } catch (IOException exp) {
                eventLogger.report(LogEvent.DLE_IO_EXCEPTION_STACK_TRACE);
            }
            if (line == null) {
                processed = true;
                continue;
            }
            if (line.contains("com.ralrarex.approovsdk")) {
                // For example, a tab plus "at
                // com.ralrarex.approovsdk.RuleExecutor.executeRules(...)" is appended as
                // ",RuleExecutor.executeRules(...)".
                String trimmed = line.replace("at com.ralrarex.approovsdk.", "");
                trimmed = trimmed.replace("\t", "");
                summary.append("," + trimmed);
            }
        }
        return summary.toString();
    } // end stackSummary()
    
    // runs the fetch with a timeout and returns its data, or an error status on failure
    FetchData awaitFetch(long timeoutMs, Callable callFetch) {
        Future fetch = fetchExecutor.submit(callFetch);
        // The interrupt and timeout handlers leave this value unchanged, so both of those paths
        // return POOR_NETWORK.
        FetchData fetchData = new FetchData(Approov$TokenFetchStatus.POOR_NETWORK, null);
        try {
            fetchData = (FetchData)fetch.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException exp) {
            fetchData = new FetchData(Approov$TokenFetchStatus.INTERNAL_ERROR, null);
            // The task has already finished with an exception, so cancel(true) returns false here.
            boolean canceled = fetch.cancel(true);
            eventLogger.report(LogEvent.DLE_FETCH_EXCEPTION, canceled + ", " + stackSummary(exp));
            // stackSummary is computed separately for each of the two logs.
            Log.e("Approov", "InternalError:" + stackSummary(exp));
        } catch (InterruptedException exp) {
            boolean canceled = fetch.cancel(true);
            eventLogger.report(LogEvent.DLE_FETCH_INTERRUPTED, canceled + ", " + exp.toString());
        } catch (TimeoutException exp) {
            boolean canceled = fetch.cancel(true);
            eventLogger.report(LogEvent.DLE_FETCH_TIMEOUT, canceled + ", " + exp.toString());
            try {
                // Sleeps for the field this.timeoutMs (500 ms), not the timeoutMs parameter.
                Thread.sleep(this.timeoutMs); // pause before returning after a timeout
            } catch (InterruptedException exp2) {
                // ignore
            }
       }
        return fetchData;
    }
}
