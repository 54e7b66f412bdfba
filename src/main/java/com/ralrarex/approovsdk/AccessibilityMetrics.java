/*
 * Counts accessibility callbacks on a view hierarchy and otherwise leaves their behaviour
 * unchanged. Each override bumps one slot of the monitor's eventCounters array, reached through
 * owner.metricsTracker.owner, then calls the superclass, so the platform's default handling still
 * runs and its return value passes back unchanged. The slots are atomic, so the hooks need no lock
 * while AppMonitor.description() reads and zeroes them under the monitor's own lock.
 */
package com.ralrarex.approovsdk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.NonNull;

final class AccessibilityMetrics extends View.AccessibilityDelegate {
    // -=-=-=--=-=-=-=--=-=-=-=--=-=-=-=--=-=-=-=--=-=-=-=
    // Implementation for View.AccessibilityDelegate

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The slot index must match the one buildMetricsJson reads for the same key name, here
        // DispatchPopulateEvent.
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_DispatchPopulateEvent].incrementAndGet();
        return super.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_OnPopulateEvent].incrementAndGet();
        super.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_OnInitializeEvent].incrementAndGet();
        super.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_OnInitializeNodeInfo].incrementAndGet();
        super.onInitializeAccessibilityNodeInfo(host, info);
    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info, @NonNull String extraDataKey, Bundle arguments) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_AddExtraDataToNodeInfo].incrementAndGet();
        super.addExtraDataToAccessibilityNodeInfo(host, info, extraDataKey, arguments);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_OnRequestSendEvent].incrementAndGet();
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_SendEvent].incrementAndGet();
        super.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_SendEventUnchecked].incrementAndGet();
        super.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_PerformAction].incrementAndGet();
        return super.performAccessibilityAction(host, action, args);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        // Counted on every lookup, including when the superclass returns null because no custom
        // node provider exists.
        owner.metricsTracker.owner.eventCounters[AppMonitor.METRIC_IDX_GetNodeProviderCount].incrementAndGet();
        return super.getAccessibilityNodeProvider(host);
    }
    // --------------------------------------------------------

    /* package */ AccessibilityMetrics(AppMonitor own) {
        owner = own;
    }

    /**
     * Back reference to the monitor; the hooks reach the shared counters through it rather than
     * holding the array themselves.
     */
    private final AppMonitor owner;
}
