/*
 * Holds a back reference to AppMonitor that AccessibilityMetrics follows to reach its counters.
 */
package com.ralrarex.approovsdk;

final class AccessibilityTracker implements ApproovListener {
    AccessibilityTracker(AppMonitor own) {
        owner = own;
    }

    /* package */ final AppMonitor owner;
}
