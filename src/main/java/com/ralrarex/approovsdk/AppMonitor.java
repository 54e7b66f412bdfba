/*
 * Collects app state for attestation: which activities ran, whether accessibility services exist
 * and are enabled, and how often accessibility hooks fired. The config drives it: applyConfig
 * registers or removes the ActivityTracker on the Application and sets the flags that tracker
 * reads, and it reruns on each config update because the monitor listens on the config. Tracker
 * callbacks feed a 16-slot trace ring through appendTrace and bump atomic counters, while
 * description() snapshots flags, trace and counters into a JSON string and zeroes the counters.
 * The ring is written and read only under the monitor's own lock.
 */
package com.ralrarex.approovsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class to register with callbacks, and track activity lifecycles.
 */
/* package */class AppMonitor extends ConfigListener {
    /**
     * Return a reasonably up-to-date state of the app we're monitoring.
     *
     * @return JSON string of state, or null if something went wrong.
     */
    /* package */ synchronized String description() {
        // With monitoring off the report is an empty JSON object, and counters and trace are left
        // as they are for a later report.
        if (!monitoring) {
            return "{}";
        }

        stateReporter.increment(MetricType.APP_MONITOR_ATT_ON);
        eventLog.report(LogEvent.DLE_APP_MONITOR_ATTEST_START);

        // Collect the state flags
        List<String> stringList = new ArrayList<>();
        // Without an Application no lifecycle callbacks can be registered, so "app-monitored" is
        // left out and the attempt is counted as a failure.
        if (contextProvider.getApplication() == null) {
            stateReporter.increment(MetricType.APP_MONITOR_ATT_FAIL);
        } else {
            stringList.add(MONITORED);
        }
        if (trackedOnInit.get()) {
            stringList.add(TRACKED_ON_INIT);
        }
        if (accessibilityTracked.get()) {
            stringList.add(ACCESSIBILITY_TRACKED);
        }
        if (activityTracked) {
            stringList.add(INIT_ACTIVITY_TRACKED);
        }

        // Discover accessibility services
        final Object object = contextProvider.getSystemService(Context.ACCESSIBILITY_SERVICE);
        int servicesInstalled = 0;
        int servicesEnabled = 0;
        if (object instanceof AccessibilityManager) {
            stringList.add(HAS_ACCESSIBILITY_MANAGER);
            // The sticky flag is added before isEnabled is checked, so it reflects an earlier
            // report: the first report that sees accessibility enabled lists only
            // "accessibility-service-enabled", and later ones also list "sticky-service" even if
            // services have since been turned off.
            if (stickyService) {
                stringList.add(STICKY_SERVICE);
            }

            final AccessibilityManager manager = (AccessibilityManager) object;

            // Count the installed accessibility services
            servicesInstalled = manager.getInstalledAccessibilityServiceList().size();
            if (manager.isEnabled()) {
                // Once accessibility has been seen enabled, keep reporting it as sticky
                stickyService = true;
                stringList.add(ACCESS_SERVICE_ENABLED);

                // Count the enabled services of any feedback type
                servicesEnabled = manager.getEnabledAccessibilityServiceList(-1).size();
            }
        } else {
            // The accessibility service is missing or of an unexpected type
            if (object == null) {
                eventLog.report(LogEvent.DLE_APP_MONITOR_ATTEST_ACCESS_SERVICE_FAIL, "null");
            } else {
                eventLog.report(LogEvent.DLE_APP_MONITOR_ATTEST_ACCESS_SERVICE_FAIL, object.getClass().getCanonicalName());
            }
            stateReporter.increment(MetricType.APP_MONITOR_ATT_FAIL);
        }

        // Access the counters to grab their values.
        // Synchronization will use the global owner lock.
        final Integer[] metrics = new Integer[NUM_METRIC_TYPES];
        final Integer[] maxMetrics = new Integer[NUM_METRIC_TYPES];
        for (int c = 0; c < NUM_METRIC_TYPES; c++) {
            // getAndSet(0) reads and clears in one step, so each report gives counts since the
            // previous one and a hook firing meanwhile lands in exactly one report. Example:
            // counts of 7 then 3 over two reports give metrics 7 and 3 and maxima 7 and 7.
            final int metric = eventCounters[c].getAndSet(0);
            metrics[c] = metric;
            if (metric > maxCounters[c]) {
                maxCounters[c] = metric;
            }
            maxMetrics[c] = maxCounters[c];
        }

        // Build the activity trace, oldest entry first
        final long monotime = System.currentTimeMillis();
        final JSONArray jsonArray1 = new JSONArray();
        // Start at the oldest entry: after 3 appends traceHead is 3 and traceCount 3, giving
        // (3+16-3)%16 = 0; after 20 appends traceHead is 4 and traceCount 16, giving (4+16-16)%16
        // = 4, the slot to be overwritten next.
        int index = (traceHead + TRACE_SIZE - traceCount) % TRACE_SIZE;
        for (int i = 0; i < traceCount; i += 1) {
            // Append a line to the string
            final String message = traceMessages[index];
            if (message != null) {
                // Entry time minus now, so ages come out negative: an entry written 2500 ms before
                // the report reads "-2.5s: ...".
                double delta = ((double) traceTimes[index] - (double) monotime) / 1000.0;
                jsonArray1.put(String.format("%.1f", delta) + "s: " + message);
            }
            // Increment the index
            index = (index + 1) % TRACE_SIZE;
        }

        // Assemble this into a JSON string
        try {
            final JSONObject content = new JSONObject();
            content.put("state", new JSONArray(stringList));
            content.put("activityTrace", jsonArray1);
            content.put("accessibilityServicesInstalled", servicesInstalled);
            content.put("accessibilityServicesEnabled", servicesEnabled);
            // Counter keys appear only while accessibility tracking is on, yet the counters were
            // zeroed above either way.
            if (accessibilityTracked.get()) {
                // Add all accessibility metrics
                content.put("accessibilityMetrics", buildMetricsJson(metrics));
                content.put("accessibilityMaxMetrics", buildMetricsJson(maxMetrics));
            }
            return content.toString();
        } catch (JSONException exception) {
            eventLog.report(LogEvent.DLE_APP_MONITOR_ATTEST_MESSAGE_ERROR, exception.getMessage());
        }
        // Reached only when building the JSON throws; callers get null instead of a partial
        // report.
        return null;
    }

    /**
     * Modify the state of monitoring from the ApproovConfig.
     * @param config the new config object.
     */
    @Override
    public synchronized void onConfigUpdated(@NonNull ApproovConfig config) {
        // Runs under the monitor's lock, so a config change cannot interleave with description()
        // or a trace write.
        applyConfig(config);
    }

    /**
     * Record the first activity that is passed in.
     */
    /* package */ synchronized void onSetActivity(@NonNull Activity activity) {
        // Only the first call records anything; this flag is private and set only here, and
        // configure leaves it alone.
        if (activityTracked) {
            return;
        }

        activityTracked = true;

        // Post to the log and trace
        eventLog.report(LogEvent.DLE_CALLED_SET_ACTIVITY);
        stateReporter.increment(MetricType.SET_ACTIVITY_CALLS);
        // The first activity's intent string goes to the session sink as a user property.
        traceSink.setUserProperty(activity.getIntent().toString());
    }

    /* package */ synchronized void reconfigure(@NonNull ApproovConfig config, @NonNull MetricsCounter metrics,
            @NonNull SessionState traces) {
        // Swaps in new sinks and clears the accessibility counters, maxima and sticky flag, while
        // the trace ring and first-activity flag carry over.
        configure(config, metrics, traces);
    }

    /* package */ /* protected */ ApproovListener getTracker() {
        return metricsTracker;
    }

    /* package */ /* protected */ AppMonitor(@NonNull EventReporter log, @NonNull PlatformBridge context,
        @NonNull ApproovConfig config, @NonNull MetricsCounter metricsSink, @NonNull SessionState traceSink) {
        this.eventLog = log;
        this.contextProvider = context;
        this.lifecycleCallbacks = new ActivityTracker(this);
        this.metricsTracker = new AccessibilityTracker(this);
        this.accessibilityDelegate = new AccessibilityMetrics(this);
        // Starts true so activities created after construction are offered to onSetActivity until
        // a config turns monitoring off.
        this.trackedOnInit = new AtomicBoolean(true);
        this.accessibilityTracked = new AtomicBoolean(false);
        this.eventCounters = new AtomicInteger[NUM_METRIC_TYPES];
        for (int c = 0; c < NUM_METRIC_TYPES; c++) {
            this.eventCounters[c] = new AtomicInteger(0);
        }
        this.maxCounters = new int[NUM_METRIC_TYPES];
        this.traceHead = 0;
        this.traceCount = 0;
        this.traceMessages = new String[TRACE_SIZE];
        this.traceTimes = new Long[TRACE_SIZE];
        // configure runs before the monitor registers as a listener, so the sinks and counters are
        // set before any onConfigUpdated call can use them.
        configure(config, metricsSink, traceSink);
        config.addListener(this);
    }

    private void configure(ApproovConfig config, MetricsCounter metrics, SessionState traces) {
        this.stateReporter = metrics;
        this.traceSink = traces;

        // Reset accessibility metrics
        stickyService = false;
        for (int c = 0; c < NUM_METRIC_TYPES; c++) {
            eventCounters[c].set(0);
            maxCounters[c] = 0;
        }

        applyConfig(config);
    }

    /**
     * Applies the monitoring settings of the config.
     * @param config the current ApproovConfig.
     */
    private void applyConfig(@NonNull ApproovConfig config) {
        eventLog.report(LogEvent.DLE_APP_MONITOR_CONFIG_CHANGE);
        boolean setAcc = false;

        // Register an activity lifecycle tracker with the application
        final boolean setMon = config.shouldTrackActivity();
        setAcc = config.shouldTrackAccessibility();
        int errors = 0;
        // Set app monitoring state
        final Application application = contextProvider.getApplication();
        if (setMon) {
            monitoring = true;
            if (application != null) {
                // Unregistering first keeps a single registration when an update repeats the on
                // setting, since the Application would otherwise call the tracker once per
                // registration.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                eventLog.report(LogEvent.DLE_APP_MONITOR_ACTIVITY_TRACK_ON);
            } else {
                eventLog.report(LogEvent.DLE_APP_MONITOR_ACTIVITY_TRACK_ERROR);
                // Only a missing Application counts as an error, which turns the final metric into
                // APP_MONITOR_CONFIG_CHANGE_FAIL.
                errors += 1;
            }

            // Set accessibility tracking maybe
            accessibilityTracked.set(setAcc);
            if (setAcc) {
                eventLog.report(LogEvent.DLE_APP_MONITOR_ACCESS_TRACK_ON);
            }
        } else {
            monitoring = false;
            // Turning monitoring off also ends init tracking, and applyConfig does not turn it
            // back on when monitoring returns.
            trackedOnInit.set(false);
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }

            // Always clear accessibility when app is not monitored
            accessibilityTracked.set(false);

            eventLog.report(LogEvent.DLE_APP_MONITOR_ACTIVITY_TRACK_OFF);
            eventLog.report(LogEvent.DLE_APP_MONITOR_ACCESS_TRACK_OFF);
        }

        // Update the metrics
        stateReporter.increment((errors == 0) ? MetricType.APP_MONITOR_CONFIG_CHANGE : MetricType.APP_MONITOR_CONFIG_CHANGE_FAIL);
    }

    /**
     * Zero counts are left out, so an interval with no hook calls yields {}; each key name must
     * pair with the index constant that AccessibilityMetrics bumps.
     */
    private JSONObject buildMetricsJson(@NonNull Integer[] metrics) throws JSONException {
        final JSONObject metricsJson = new JSONObject();

        if (metrics[METRIC_IDX_SendEvent] != 0) {
            metricsJson.put("SendEvent", metrics[METRIC_IDX_SendEvent]);
        }
        if (metrics[METRIC_IDX_PerformAction] != 0) {
            metricsJson.put("PerformAction", metrics[METRIC_IDX_PerformAction]);
        }
        if (metrics[METRIC_IDX_SendEventUnchecked] != 0) {
            metricsJson.put("SendEventUnchecked", metrics[METRIC_IDX_SendEventUnchecked]);
        }
        if (metrics[METRIC_IDX_DispatchPopulateEvent] != 0) {
            metricsJson.put("DispatchPopulateEvent", metrics[METRIC_IDX_DispatchPopulateEvent]);
        }
        if (metrics[METRIC_IDX_OnPopulateEvent] != 0) {
            metricsJson.put("OnPopulateEvent", metrics[METRIC_IDX_OnPopulateEvent]);
        }
        if (metrics[METRIC_IDX_OnInitializeEvent] != 0) {
            metricsJson.put("OnInitializeEvent", metrics[METRIC_IDX_OnInitializeEvent]);
        }
        if (metrics[METRIC_IDX_OnInitializeNodeInfo] != 0) {
            metricsJson.put("OnInitializeNodeInfo", metrics[METRIC_IDX_OnInitializeNodeInfo]);
        }
        if (metrics[METRIC_IDX_AddExtraDataToNodeInfo] != 0) {
            metricsJson.put("AddExtraDataToNodeInfo", metrics[METRIC_IDX_AddExtraDataToNodeInfo]);
        }
        if (metrics[METRIC_IDX_OnRequestSendEvent] != 0) {
            metricsJson.put("OnRequestSendEvent", metrics[METRIC_IDX_OnRequestSendEvent]);
        }
        if (metrics[METRIC_IDX_GetNodeProviderCount] != 0) {
            metricsJson.put("GetNodeProviderCount", metrics[METRIC_IDX_GetNodeProviderCount]);
        }
        return metricsJson;
    }

    /**
     * Write this string directly out to the trace ring buffer with the current time.
     */
    /* package */ static void appendTrace(@NonNull AppMonitor self, @NonNull String entry) {
        // Write into the structures directly
        synchronized (self) {
            // Writes at traceHead, overwriting the oldest entry once 16 are stored; message and
            // time share the slot index, so description() pairs them by index.
            self.traceMessages[self.traceHead] = entry;
            self.traceTimes[self.traceHead] = System.currentTimeMillis();

            // Increment the head
            self.traceHead += 1;
            if (self.traceHead >= TRACE_SIZE) {
                self.traceHead = 0;
            }

            // Count up until the buffer is full
            if (self.traceCount < TRACE_SIZE) {
                // traceCount stops at TRACE_SIZE; together with traceHead it lets description()
                // find the oldest slot.
                self.traceCount += 1;
            }
        }
    }

    /* package */ final AtomicBoolean trackedOnInit;
    /**
     * Private and set only by onSetActivity, so it stays true for the life of the monitor once
     * set.
     */
    private boolean activityTracked;
    /**
     * Set once accessibility is seen enabled; cleared only by configure.
     */
    private boolean stickyService;
    private boolean monitoring;
    /* package */ final ActivityTracker lifecycleCallbacks;
    /* package */ final AccessibilityTracker metricsTracker;
    /* package */ final AccessibilityMetrics accessibilityDelegate;
    /* package */ final AtomicBoolean accessibilityTracked;
    /* package */ final AtomicInteger[] eventCounters;
    /**
     * Highest count seen per slot since the last configure, reported as accessibilityMaxMetrics.
     */
    private final int[] maxCounters;
    private int traceHead;
    private int traceCount;
    private final @SuppressWarnings("Convert2Diamond") String[] traceMessages;
    /**
     * Boxed, so unwritten slots are null; description() skips them by checking the message slot
     * first.
     */
    private final @SuppressWarnings("Convert2Diamond") Long[] traceTimes;
    private final EventReporter eventLog;
    private final PlatformBridge contextProvider;
    private MetricsCounter stateReporter;
    private SessionState traceSink;

    private final static String MONITORED = "app-monitored";
    private final static String TRACKED_ON_INIT = "tracked-on-init";
    private final static String INIT_ACTIVITY_TRACKED = "init-activity-tracked";
    private final static String ACCESSIBILITY_TRACKED = "accessibility-tracked";
    private final static String HAS_ACCESSIBILITY_MANAGER = "has-accessibility-manager";
    private final static String STICKY_SERVICE = "sticky-service";
    private final static String ACCESS_SERVICE_ENABLED = "accessibility-service-enabled";

    /**
     * Size of the counter arrays; the METRIC_IDX constants below must stay within 0 to 9.
     */
    private final static int NUM_METRIC_TYPES = 10;
    /* package */ final static int METRIC_IDX_SendEvent = 0;
    /* package */ final static int METRIC_IDX_PerformAction = 1;
    /* package */ final static int METRIC_IDX_SendEventUnchecked = 2;
    /* package */ final static int METRIC_IDX_DispatchPopulateEvent = 3;
    /* package */ final static int METRIC_IDX_OnPopulateEvent = 4;
    /* package */ final static int METRIC_IDX_OnInitializeEvent = 5;
    /* package */ final static int METRIC_IDX_OnInitializeNodeInfo = 6;
    /* package */ final static int METRIC_IDX_AddExtraDataToNodeInfo = 7;
    /* package */ final static int METRIC_IDX_OnRequestSendEvent = 8;
    /* package */ final static int METRIC_IDX_GetNodeProviderCount = 9;

    /**
     * Capacity of the trace ring; older entries are overwritten once this many are stored.
     */
    private final static int TRACE_SIZE = 16;
}
