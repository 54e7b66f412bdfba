/*
 * Item-click handler for two lists, chosen by type: type 0 serves GroupMessagesFragment and any
 * other type serves QuickContactFragment. In the group list, a tap opens the conversation with a
 * scale-up animation from the saved touch point. While hasPendingLoad is set, a tap instead
 * toggles the item in the static selectedItems set. In the quick-contact list, a tap transfers an
 * active call, places a new call or shows a network dialog, depending on call state, airplane
 * mode, Wi-Fi and the cell-voice-only preference.
 */
package com.obnedor.line2;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.support.CallStateChecker;
import app.database.AppPreferences;
import app.database.Conversation;
import app.database.IntentExtras;
import app.database.Message2;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.PhoneCall;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;

import java.util.Objects;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int type;
    final Fragment fragment;

    public ListItemClickListener(Fragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = this.type;
        // Holds the selection state later written to the conversation's unread flag. It is true
        // unless the tap removes an item from the selection.
        boolean z = true;
        if (i2 != 0) {
            Dialog createDialog;
            // With finishOnCallEnd set, the tapped number receives the active call as a transfer.
            // With no active call, the activity just finishes.
            if (((QuickContactFragment) this.fragment).finishOnCallEnd) {
                PhoneCall activeCall = CallManager.getInstance().getActiveCall();
                if (activeCall != null) {
                    CallManager.getInstance().transferCall(activeCall, ((QuickContactFragment) this.fragment).adapter.getNumber(i));
                } else {
                    ((QuickContactFragment) this.fragment).getActivity().finish();
                }
                return;
            } else if (!AppKeyProvider.isAirplaneModeOn(((QuickContactFragment) this.fragment).getActivity()) || AppKeyProvider.isWifiConnected(((QuickContactFragment) this.fragment).getActivity())) {
                // Airplane mode is off or Wi-Fi is up here. The call goes ahead unless airplane
                // mode, Wi-Fi and cell-voice-only all hold.
                if (!AppKeyProvider.isAirplaneModeOn(((QuickContactFragment) this.fragment).getActivity()) || !AppKeyProvider.isWifiConnected(((QuickContactFragment) this.fragment).getActivity()) || !AppPreferences.getInstance().getCellVoiceOnly()) {
                    // A tap while the user is already placing a call is ignored.
                    if (!CallManager.getInstance().isUserPlacingCall()) {
                        ((QuickContactFragment) this.fragment).adapter.getNumber(i);
                        // When CallStateChecker refuses, QuickContactActivity and Line2Activity
                        // hosts show their call-unavailable notice, and other hosts get nothing.
                        if (CallStateChecker.canPlaceCall()) {
                            CallManager.getInstance().placeCall(((QuickContactFragment) this.fragment).adapter.getNumber(i), ((QuickContactFragment) this.fragment).getActivity());
                            return;
                        } else if (((QuickContactFragment) this.fragment).requireActivity() instanceof QuickContactActivity) {
                            ((QuickContactActivity) ((QuickContactFragment) this.fragment).requireActivity()).showCallUnavailable();
                            return;
                        } else if (((QuickContactFragment) this.fragment).requireActivity() instanceof Line2Activity) {
                            ((Line2Activity) ((QuickContactFragment) this.fragment).requireActivity()).showCallUnavailable();
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // With airplane mode, Wi-Fi and cell-voice-only together,
                    // CellularSettingsClickListener handles the positive button and
                    // DismissDialogListener2 the negative.
                    createDialog = DialogFactory.createStringDialog(((QuickContactFragment) this.fragment).getString(2131820665), ((QuickContactFragment) this.fragment).getString(2131821494), ((QuickContactFragment) this.fragment).getString(2131821426), new CellularSettingsClickListener(this, 0), ((QuickContactFragment) this.fragment).getString(2131821240), new DismissDialogListener2(this, 1), ((QuickContactFragment) this.fragment).getActivity());
                }
            } else {
                // With airplane mode on and no Wi-Fi, AirplaneModeSettingsClickListener handles
                // the positive button and VoicemailOptionsListener the negative.
                createDialog = DialogFactory.createStringDialog(((QuickContactFragment) this.fragment).getString(2131820665), ((QuickContactFragment) this.fragment).getString(2131821520), ((QuickContactFragment) this.fragment).getString(2131821426), new AirplaneModeSettingsClickListener(this, 0), ((QuickContactFragment) this.fragment).getString(2131821240), new VoicemailOptionsListener(this, 0), ((QuickContactFragment) this.fragment).getActivity());
            }
            createDialog.show();
            return;
        }
        // Outside selection mode, the tap opens ConversationActivity with the row id passed as an
        // int.
        if (!((GroupMessagesFragment) this.fragment).hasPendingLoad) {
            Intent intent = new Intent(((GroupMessagesFragment) this.fragment).requireActivity(), ConversationActivity.class);
            intent.putExtra(IntentExtras.EXTRA_ID, (int) j);
            // Only Message2 rows add a conversation id. A null item is caught and logged, and the
            // activity still opens without that extra.
            if (GroupMessagesFragment.messageAdapter.getItem(i) instanceof Message2) {
                try {
                    String str = IntentExtras.EXTRA_CONVERSATION_ID;
                    Object item = GroupMessagesFragment.messageAdapter.getItem(i);
                    Objects.requireNonNull(item);
                    intent.putExtra(str, ((Message2) item).getConversationId());
                } catch (NullPointerException e) {
                    FileLogger.logThrowable("Error while accessing ID from mConversationsAdapter...", e);
                    e.printStackTrace();
                }
            }
            // The animation grows from a 5 by 5 pixel rect placed at the fragment's touchPoint.
            Bundle bundle = ActivityOptions.makeScaleUpAnimation(view, (int) ((GroupMessagesFragment) this.fragment).touchPoint.x, (int) ((GroupMessagesFragment) this.fragment).touchPoint.y, 5, 5).toBundle();
            FragmentActivity requireActivity = ((GroupMessagesFragment) this.fragment).requireActivity();

            requireActivity.startActivity(intent, bundle);
            return;
        }
        // In selection mode, the conversation at the same position in the fragment's conversations
        // list is toggled in selectedItems.
        Conversation conversation = (Conversation) adapterView.getItemAtPosition(i);
        if (GroupMessagesFragment.selectedItems.contains(((GroupMessagesFragment) this.fragment).conversations.get(i))) {
            GroupMessagesFragment.selectedItems.remove(((GroupMessagesFragment) this.fragment).conversations.get(i));
            z = false;
        } else {
            GroupMessagesFragment.selectedItems.add(((GroupMessagesFragment) this.fragment).conversations.get(i));
        }
        conversation.setUnread(z);
        // Deselecting the last item ends the action mode, and then
        // GroupMessagesFragment.access$4500 runs.
        if (GroupMessagesFragment.selectedItems.size() == 0 && GroupMessagesFragment.actionMode != null) {
            GroupMessagesFragment.actionMode.finish();
            GroupMessagesFragment.access$4500();
        }
        // Redraws the list so the toggled state shows.
        GroupMessagesFragment.messageAdapter.notifyDataSetChanged();
    }
}
