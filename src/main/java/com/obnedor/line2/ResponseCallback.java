/*
 * Fills a lookup result view once a lookup completes. It skips the update if the owning fragment
 * is gone or has no view. Otherwise it hides the loading bar, shows the content and binds name,
 * subtitle, detail, photo and thumbnail, and caches the result under the record id when its status
 * is 200.
 */
package com.obnedor.line2;

import android.view.View;

import com.obnedor.line2.lookup.LookupCallback;
import com.obnedor.line2.lookup.LookupResult;

final class ResponseCallback implements LookupCallback {
    final LookupResultBinder fragment;
    final Long recordId;

    @Override
    public final void onResult(final LookupResult result) {
        // The result can arrive after the fragment was removed, detached or lost its view.
        // Touching views then would fail, so every such state returns early.
        if (this.fragment.fragment.isRemoving() || this.fragment.fragment.getActivity() == null || this.fragment.fragment.isDetached() || !this.fragment.fragment.isAdded() || this.fragment.fragment.getView() == null) {
            return;
        }
        this.fragment.loadingBar.setVisibility(View.GONE);
        this.fragment.contentLayout.setVisibility(View.VISIBLE);
        this.fragment.setName(result.getName());
        this.fragment.setSubtitle2(result.getSubtitle());
        this.fragment.setDetail(result.getDetail());
        this.fragment.loadPhoto(result.getPhoto());
        this.fragment.loadThumbnail(result.getThumbnail());
        // Only status 200 results are stored. Any other result is displayed but not cached.
        if (result.getStatusCode() == 200) {
            this.fragment.fragment.resultCache.put(this.recordId, result);
        }
    }

    ResponseCallback(final LookupResultBinder fragment, final Long recordId) {
        this.fragment = fragment;
        this.recordId = recordId;
    }
}
