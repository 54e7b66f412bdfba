package com.ralrarex.approovsdk;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class maintaining counts of statistically interesting events.
 */
class MetricsCounter {
    /** Used for reporting detected abnormal operations. */
    private EventReporter reporter;

    /** Saved metric counts.  Never null. */
    private Map<MetricType, Integer> counts;

    /**
     * Instantiates a MetricsCounter instance.
     *
     * @param reporter Used for reporting detected abnormal operations.
     */
    MetricsCounter(EventReporter reporter) {
        this.reporter = reporter;
        // LinkedHashMap keeps first-increment order, so the JSON keys appear in the order metrics
        // were first counted since the last reset.
        this.counts = new LinkedHashMap<MetricType, Integer>();
    }

    /**
     * Returns a JSON rendering of the metrics.
     *
     * @return Metrics are rendered with the metric names being JSON keys,
     * and with the metric counts being the values associated with the keys.
     * Metrics that haven't been incremented are not included.
     */
    synchronized String toJsonString() {
        JSONObject jo = new JSONObject();

        try {
            for (Map.Entry<MetricType, Integer> entry : counts.entrySet()) {
                String key = entry.getKey().name;
                // A JSONException here returns "{}", dropping all counts, not just the failing
                // one.
                jo.put(key, entry.getValue());
            }
        } catch (JSONException e) {
            this.reporter.report(LogEvent.DLE_METRICS_JSON_EXCEPTION);
            return "{}";
        }

        return jo.toString();
    }

    /**
     * Increments the counter associated with a metric.
     *
     * @param metric The metric to increment.
     */
    synchronized void increment(MetricType metric) {
        Integer oldCount = this.counts.get(metric);
        // A first increment stores 1; the Integer wraps to a negative value after
        // Integer.MAX_VALUE increments.
        Integer newCount = (oldCount == null) ? 1 : (oldCount + 1);
        this.counts.put(metric, newCount);
    }

    /**
     * Zeroes all internal counters.
     */
    synchronized void reset() {
        // Clears entries rather than storing zeros, so reset metrics are left out of toJsonString
        // until incremented again.
        this.counts.clear();
    }
}
