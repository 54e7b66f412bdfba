/*
 * Drives the action mode shown for one long-pressed message in a conversation. Preparing the mode
 * highlights the row at the stored position and switches the list's transcript mode. Destroying it
 * clears the highlight with -1 and restores the other transcript mode, and the adapter redraws in
 * both cases. The menu offers items 0, 1 and 2, which open the attachment, ask for confirmation
 * through a two-button dialog, or share the attachment file.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.database.Message2;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

final class ConversationActionModeCallback3 implements ActionMode.Callback {
    final ConversationFragment fragment;
    final Message2 item;
    /**
     * Despite its name, this holds the row position passed to the constructor, and it is copied
     * into highlightedPosition when the mode is prepared.
     */
    private int transcriptMode;

    public ConversationActionModeCallback3(ConversationFragment conversationFragment, Message2 object, int position) {
        this.fragment = conversationFragment;
        this.item = object;
        this.transcriptMode = position;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        this.fragment.highlightedPosition = -1;
        if (this.fragment.conversationView != null) {
            this.fragment.conversationView.getListView().setTranscriptMode(2);
        }
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Each of the three icons gets the same grey SRC_IN tint when its drawable resolves; a
        // null drawable is passed to setIcon as it is.
        Drawable firstIcon = ResourcesCompat.getDrawable(this.fragment.getResources(), 2131165603, null);
        if (firstIcon != null) {
            firstIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
        }
        Drawable secondIcon = ResourcesCompat.getDrawable(this.fragment.getResources(), 2131165640, null);
        if (secondIcon != null) {
            secondIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
        }
        Drawable thirdIcon = ResourcesCompat.getDrawable(this.fragment.getResources(), 2131165618, null);
        if (thirdIcon != null) {
            thirdIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
        }
        // These item ids are what onActionItemClicked switches on.
        menu.add(0, 0, 0, 2131821394).setIcon(firstIcon);
        menu.add(0, 1, 1, 2131820790).setIcon(secondIcon);
        menu.add(0, 2, 2, 2131821429).setIcon(thirdIcon);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Ids outside 0 to 2 return false, leaving the click unhandled.
        if (itemId != 0) {
            if (itemId != 1) {
                if (itemId != 2) {
                    return false;
                }
                try {
                    // The file is exposed through a content URI whose authority is the package
                    // name plus ".fileprovider", which has to match a FileProvider the app
                    // declares. Any exception, including no activity able to handle the share, is
                    // only logged.
                    Uri uri = FileProvider.getUriForFile(this.fragment.requireActivity(), this.fragment.requireActivity().getPackageName() + ".fileprovider", this.item.getAttachmentFile());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType(this.item.getMimeType());
                    intent.addFlags(1);
                    intent.addFlags(2);
                    Fragment host = this.fragment;
                    host.startActivity(Intent.createChooser(intent, host.getResources().getText(2131821431)));
                }
                catch (Exception exception) {
                    FileLogger.logThrowable("ConversationFragment No activity found to handle send/share intent", exception);
                }
            } else {
                // The mode is not finished here; ActionConfirmListener receives it together with
                // this callback.
                DialogFactory.createTwoButtonDialog(2131820792, 0, 2131820783, new ActionConfirmListener(this, actionMode), 2131820696, null, this.fragment.requireActivity()).show();
            }
        } else {
            // The mode is finished first. Below API 30, when the storage permission check fails,
            // the message is parked in pendingAttachment instead of being shown; otherwise it is
            // opened at once.
            actionMode.finish();
            if (Build.VERSION.SDK_INT < 30 && !((Line2FragmentActivity) this.fragment.requireActivity()).checkStoragePermission()) {
                this.fragment.pendingAttachment = this.item;
            } else {
                ConversationFragment.showPendingAttachment(this.fragment, this.item);
            }
        }
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        this.fragment.highlightedPosition = this.transcriptMode;
        this.fragment.conversationView.getListView().setTranscriptMode(1);
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
        // Returning false tells the action mode that the menu was not changed here.
        return false;
    }
}
