/*
 * One object serves three roles: an action mode callback for selecting conversations, a
 * crash-report attachment provider and a line-selection listener. While its action mode is open it
 * sets the fragment's pendingReload flag. It adds one menu item, id 1, which opens a delete
 * confirmation when something is selected, and on exit it clears the shared static selection and
 * refreshes the adapter. The action-mode methods cast the target to MessagesFragment, while
 * onAllLinesSelected casts it to RecentFragment.
 */
package com.obnedor.line2;

import android.view.Menu;
import androidx.appcompat.view.ActionMode;
import android.view.MenuItem;

import java.util.Arrays;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.obnedor.line2.util.FileLogger;
import app.logging.UpdateCheckerLogger;
import com.obnedor.line2.reporting.AttachmentProvider;
import app.ui.AllLineSelectedListener;

final class MessagesActionModeCallback implements AttachmentProvider, ActionMode.Callback, AllLineSelectedListener {
    final Object fragment;

    MessagesActionModeCallback(Object obj) {
        this.fragment = obj;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        ((MessagesFragment) this.fragment).pendingReload = false;
        // The selection and the adapter are static on MessagesFragment and may be null. The check
        // guards both the clear and the redraw that shows the empty selection.
        if (MessagesFragment.selectedItems != null && MessagesFragment.adapter != null) {
            MessagesFragment.selectedItems.clear();
            MessagesFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        ((MessagesFragment) this.fragment).pendingReload = true;
        // Group 0, item id 1, order 1. The id is what onActionItemClicked compares against.
        menu.add(0, 1, 1, 2131820790).setIcon(2131165573);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int i = menuItem.getItemId();
        // 1 is the delete item added in g()
        if (i == 1) {
            // With nothing selected, the click is still consumed but no dialog opens.
            if (MessagesFragment.selectedItems != null && MessagesFragment.selectedItems.size() > 0) {
                MessagesFragment messagesFragment = ((MessagesFragment) this.fragment);
                new MessagesFragment$DeleteConversationDialog().show(messagesFragment.requireActivity().getSupportFragmentManager(), "deleteConversationDialog");
                return true;
            }
            return true;
        }
        // Returning false leaves item ids other than 1 to other handlers.
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so the item added at
        // creation stays as is.
        return false;
    }

    @Override
    public final Iterable getAttachments() {
        // Builds four attachments: a text summary and a zipped master log from FileLogger, and the
        // same pair from UpdateCheckerLogger. The log contents are read when this method is
        // called.
        return Arrays.asList(ErrorAttachmentLog.attachmentWithText(FileLogger.getLogSummary(), "current_log.txt"), ErrorAttachmentLog.attachmentWithBinary(FileLogger.getMasterLogBytes(), "masterLogFile.zip", "application/zip"), ErrorAttachmentLog.attachmentWithText(UpdateCheckerLogger.getLogSummary(), "updatechecker_current_log.txt"), ErrorAttachmentLog.attachmentWithBinary(UpdateCheckerLogger.getMasterLogBytes(), "UpdateCheckerMasterLog.zip", "application/zip"));
    }

    @Override
    public final void onLinesLoaded() {
    }

    /**
     * The only selection event that does anything. It needs a RecentFragment target, while the
     * action-mode methods need a MessagesFragment.
     */
    @Override
    public final void onAllLinesSelected() {
        ((RecentFragment) this.fragment).refresh();
    }

    @Override
    public final void onLineSelected() {
    }

    @Override
    public final void onLineDeselected() {
    }

    @Override
    public final void onSelectionStarted() {
    }

    @Override
    public final void onSelectionFinished() {
    }
}
