/*
 * Contextual action bar for one long-pressed message, offering copy, delete and share of its text.
 * While the mode is prepared, the fragment's highlightedPosition holds this message's row and the
 * list stops auto-scrolling. Destroying the mode clears the highlight and restores scrolling to
 * the newest item.
 */
package com.obnedor.line2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.Toast;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.res.ResourcesCompat;

import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import app.database.Message2;

final class ConversationActionModeCallback2 implements ActionMode.Callback {

	final ConversationFragment fragment;
	final Message2 message;
	private int position;

	public ConversationActionModeCallback2(ConversationFragment conversationFragment, Message2 message, int position) {
		this.fragment = conversationFragment;
		this.message = message;
		this.position = position;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// -1 means no row is highlighted; notifyDataSetChanged redraws the rows so the highlight
		// goes away.
		fragment.highlightedPosition = -1;

		if (fragment.conversationView != null) {
			// Transcript mode 2 (always scroll) pins the list to its newest item again.
			fragment.conversationView.getListView().setTranscriptMode(2);
		}
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {

		// All three icons get the same gray tint; a drawable that fails to load is added as a null
		// icon.
		Drawable deleteIcon = ResourcesCompat.getDrawable(fragment.getResources(), 2131165640, null);
		if (deleteIcon != null) {
			deleteIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
		}

		Drawable copyIcon = ResourcesCompat.getDrawable(fragment.getResources(), 2131165478, null);
		if (copyIcon != null) {
			copyIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
		}

		Drawable shareIcon = ResourcesCompat.getDrawable(fragment.getResources(), 2131165618, null);
		if (shareIcon != null) {
			shareIcon.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
		}

		// Item ids 0, 1 and 2 are the keys that onActionItemClicked switches on, and their order
		// puts copy first.
		menu.add(0, 0, 0, 2131820764).setIcon(copyIcon);
		menu.add(0, 1, 1, 2131820790).setIcon(deleteIcon);
		menu.add(0, 2, 2, 2131821429).setIcon(shareIcon);

		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		boolean handled = false;
		switch (menuItem.getItemId()) {
		case 0:
			((ClipboardManager) fragment.requireActivity().getSystemService("clipboard")).setText(message.getText());
			mode.finish();
			Toast.makeText(fragment.requireActivity(), 2131821062, 1).show();
			handled = true;
			break;
		case 1:
			// The positive button runs ConversationDeleteListener with this callback and the mode;
			// the negative button has no listener and only closes the dialog. The mode is not
			// finished here.
			DialogFactory.createTwoButtonDialog(2131820792, 0, 2131820783, new ConversationDeleteListener(this, mode), 2131820696, null, fragment.requireActivity()).show();
			handled = true;
			break;
		case 2:
			try {
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", message.getText());

				fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getText(2131821431)));
				// The share path returns without finishing the mode, so the bar stays up after the
				// chooser opens.
				return true;
			} catch (Exception e) {
				FileLogger.logThrowable("ConversationFragment No activity found to handle send/share message intent", e);
				handled = true;
				break;
			}
		default:
			break;
		}
		return handled;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		fragment.highlightedPosition = position;

		// Transcript mode 1 (normal) keeps the list from jumping to the bottom while a message is
		// selected.
		fragment.conversationView.getListView().setTranscriptMode(1);
		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
		}
		// false tells ActionMode that the menu was not changed.
		return false;
	}
}
