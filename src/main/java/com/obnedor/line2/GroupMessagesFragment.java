/*
 * Shows group message threads in a list below an account filter spinner, with an empty-state
 * layout. The list reloads when the filter text, the active account or the message data changes.
 * The views, the adapter and the selection are static, so every instance shares them;
 * onDestroyView and onDestroy null some of them, and most event handlers check messageAdapter
 * first. onCreate builds the adapter and registers for events before onCreateView attaches the
 * adapter to the list. onStart then loads data through refreshSearch, which posts a background
 * loader. findGroupConversations builds a filtered message list by merging participant,
 * contact-name and message-text matches.
 */
package com.obnedor.line2;

import androidx.appcompat.widget.SearchView;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;
import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.Message2;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AllMessagesDeletedEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ConversationStartedEvent;
import com.obnedor.line2.events.ConversationViewedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.ReadContactsPermissionGrantedEvent;
import com.obnedor.line2.events.UserInfoUpdatedEvent;
import app.ui.AppStyles;

import com.obnedor.ui.AccountFilterSpinner;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GroupMessagesFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * This is non-null while the contextual action bar opened by startActionMode is showing.
     * resetSelection finishes it and clears it through access$4500.
     */
    static ActionMode actionMode = null;
    /**
     * Created in onCreateView. refreshSearch does nothing until it exists, and its allAccountsMode
     * flag decides whether findGroupConversations keeps results from every line or only from the
     * active number.
     */
    static AccountFilterSpinner accountSpinner;
    Html.ImageGetter imageGetter;
    List<Conversation> conversations = new ArrayList();
    boolean hasPendingLoad = false;
    /**
     * The first visible row, saved in onPause and restored in onResume when the adapter still has
     * that many rows.
     */
    private int scrollPosition = 0;
    PointF touchPoint = new PointF(0.0f, 0.0f);
    /**
     * The current search text. When it is empty, refreshSearch posts the full-list loader instead
     * of the filter task.
     */
    String filterText = "";
    static GroupMessageListAdapter messageAdapter;
    /**
     * onMessageDeleted posts this with a delay. Keeping one instance lets removeCallbacks cancel
     * the run that is still pending.
     */
    private Runnable refreshTask = new CallbackRunnable(this, 1);
    static TextView emptyTextView;
    static RelativeLayout emptyLayout;
    static ListView listView;
    /**
     * Rows picked during action mode. resetSelection clears them.
     */
    static ArrayList selectedItems = new ArrayList();

    /**
     * Collects conversation ids where the query matches a participant, directly or through any
     * matching contact name. It keeps only conversations that have at least one participant
     * besides the number in their title. The ids returned by searchMessageIds are deduplicated,
     * and each one is passed to getMessages; the messages found are labelled with their
     * conversation title. The last message of each kept conversation is added as well. The result
     * is then narrowed to messages with more than two recipients and, outside all-accounts mode,
     * to the active number's conversations.
     */
    static ArrayList findGroupConversations(GroupMessagesFragment fragment, String query) {
        ArrayList<Long> threadIds = new ArrayList();
        threadIds.addAll(CommDatabase.getInstance().getConversationIdsWithParticipant(query));
        Iterator it = ContactResolver.getInstance().findContactNames(query).iterator();
        while (it.hasNext()) {
            threadIds.addAll(CommDatabase.getInstance().getConversationIdsWithParticipant((String) it.next()));
        }

        ArrayList<Long> searchThreadIds = CommDatabase.getInstance().searchMessageIds(query);

        // The HashSet drops ids found both directly and through a contact name, so each
        // conversation is built only once. A HashSet has no fixed iteration order, so the result
        // does not follow search order.
        HashSet<Long> allIds = new HashSet(threadIds);
        ArrayList<Conversation> allGroupConversations = new ArrayList();
        for (Long conversationId : allIds) {
            Conversation conversation = CommDatabase.getInstance().getConversation(conversationId.intValue());

            Set<PhoneNumber> participants = conversation.getParticipantSet();
            // The title is treated as the conversation's own number and removed from the
            // participants. For participants {A, B, T} where T equals the title, the text becomes
            // "A,B" once the trailing comma is cut. A conversation with no other participant is
            // skipped.
            PhoneNumber ownNumber = new PhoneNumber(conversation.getTitle());
            participants.remove(ownNumber);
            String participantsText = "";
            for (PhoneNumber participant : participants) {
                participantsText = participantsText + participant.toString() + ",";
            }
            if (participantsText.isEmpty()) {
                continue;
            }
            conversation.setParticipants(participantsText.substring(0, participantsText.length() -1));

            allGroupConversations.add(conversation);
        }

        ArrayList<Message2> matchedMmsMessages = new ArrayList();
        // Passing the ids through a HashSet removes duplicates from searchMessageIds before any
        // messages are loaded.
        HashSet<Long> hashSearchThread = new HashSet(searchThreadIds);
        searchThreadIds.clear();
        searchThreadIds.addAll(hashSearchThread);
        Iterator it2 = searchThreadIds.iterator();
        while (it2.hasNext()) {
            Iterator it3 = CommDatabase.getInstance().getMessages((Long) it2.next()).iterator();
            while (it3.hasNext()) {
                Message2 mms = (Message2) it3.next();

                Conversation threadConv = CommDatabase.getInstance().getConversation(mms.getConversationId());
                // In single-account mode, a message is added only when no message with the same id
                // is already listed and its conversation title equals the active number, ignoring
                // case. A message whose conversation cannot be found is skipped. When the spinner
                // is null, neither branch adds anything.
                if (accountSpinner != null && !accountSpinner.allAccountsMode) {
                    if (threadConv == null) {
                        continue;
                    }
                    boolean containsResult = false;

                    for (Message2 message : matchedMmsMessages) {
                        if (message.getId() == mms.getId()) {
                            containsResult = true;
                            break;
                        }
                    }

                    if (!containsResult) {
                        mms.setDisplayLabel(threadConv.getTitle());

                        if(threadConv.getTitle().equalsIgnoreCase(NumberManager.getInstance().getActiveNumber())){
                            matchedMmsMessages.add(mms);
                        }
                    }
                } else if (threadConv != null) {
                    mms.setDisplayLabel(threadConv.getTitle());
                    // All-accounts mode adds every message whose conversation is found, without
                    // the id check used in the single-account branch.
                    if (accountSpinner != null && accountSpinner.allAccountsMode) {
                        matchedMmsMessages.add(mms);
                    }
                }
            }
        }
        for (Conversation conv : allGroupConversations) {
            // messageAt(messageCount() - 1) takes the conversation's last message. The contains
            // check here uses Message2 equality, not the id comparison used above.
            Message2 lastRowMms = conv.messageAt(conv.messageCount() - 1);
            if (lastRowMms != null && !matchedMmsMessages.contains(lastRowMms)) {
                lastRowMms.setDisplayLabel(conv.getTitle());

                matchedMmsMessages.add(lastRowMms);
            }
        }

        // Keep only messages with more than two recipients
        ArrayList<Message2> yourMmsList = new ArrayList();
        for (Message2 mms : matchedMmsMessages) {
            if (mms.getRecipients().size() > 2) {
                yourMmsList.add(mms);
            }
        }
        if (!accountSpinner.allAccountsMode) {
            ArrayList<Long> activeLineConversationIds = CommDatabase.getInstance().getConversationIds(NumberManager.getInstance().getActiveNumber());
            ArrayList<Message2> separatedLineMessageList = new ArrayList();
            Iterator it0 = yourMmsList.iterator();

            // The index loop only limits how many times it0 advances. Both walk yourMmsList in
            // step.
            for(int i = 0; i < yourMmsList.size(); i++){
                Message2 mms = (Message2)it0.next();
                if(activeLineConversationIds.contains(Long.valueOf(mms.getConversationId()))){
                    separatedLineMessageList.add(mms);
                }
            }

            yourMmsList = separatedLineMessageList;
        }

        return yourMmsList;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // Builds the layout in code. The spinner has id 3761 and sits at the top, with a centered
         // empty-text view, an empty-compose block and the list placed below it. The
         // RelativeLayout rules refer to these numeric ids, so changing an id means changing every
         // rule that names it.
         RelativeLayout layout = new RelativeLayout(requireActivity());
        accountSpinner = new AccountFilterSpinner(requireActivity());
        accountSpinner.setId(3761);
        accountSpinner.setAllLineFlag(true);
        accountSpinner.showAllLines();
        accountSpinner.setOnAllLineSelected(new GroupMessagesListener(this));

         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppStyles.dpToPx(requireActivity(), 16.0f), 0, AppStyles.dpToPx(requireActivity(), 16.0f), 0);
        layoutParams.addRule(RelativeLayout.BELOW, 8274);
        layout.addView(accountSpinner, layoutParams);

        emptyTextView = new TextView(requireActivity());
        emptyTextView.setText(getString(R.string.empty_text));
        emptyTextView.setTextColor(Color.parseColor("#888b90"));
        emptyTextView.setTextSize(18f);
        emptyTextView.setPadding(0, AppStyles.dpToPx(requireActivity(), 50f), 0, 0);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setVisibility(View.GONE);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(emptyTextView, layoutParams);

        // This empty-state block is shown when onConversationDeleted leaves the adapter empty, and
        // hidden when onConversationStarted adds a conversation.
        emptyLayout = new RelativeLayout(requireActivity());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 3761);
        layout.addView(emptyLayout, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        TextView midTextView = new TextView(requireActivity());
        // midTextView gets id 1687 so that bottomTextView can be placed BELOW it.
        midTextView.setId(1687);
        midTextView.setText(R.string.empty_compose_text_1);
        midTextView.setTextColor(Color.parseColor("#888b90"));
        midTextView.setTextSize(18f);
        midTextView.setPadding(0, AppStyles.dpToPx(requireActivity(), 50f), 0, 0);
        midTextView.setGravity(Gravity.CENTER);

        emptyLayout.addView(midTextView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 1687);
        TextView bottomTextView = new TextView(requireActivity());
        bottomTextView.setText(R.string.empty_compose_text_2);
        bottomTextView.setTextColor(Color.parseColor("#888b90"));
        bottomTextView.setTextSize(12f);
        bottomTextView.setPadding(0, 0, 0, 0);
        bottomTextView.setGravity(Gravity.CENTER);

        emptyLayout.addView(bottomTextView, layoutParams);

        listView = new ListView(requireActivity());
        listView.setCacheColorHint(0);
        // onCreate runs before onCreateView, so messageAdapter already exists when the list is
        // given it here.
        listView.setAdapter(messageAdapter);
        listView.setFastScrollEnabled(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        listView.setOnTouchListener(new TouchPositionListener(this));

        listView.setOnItemClickListener(new ListItemClickListener(this, 0));
        listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 3761);
        listView.setOnTouchListener(new HideKeyboardTouchListener2(this));

        layout.addView(listView, layoutParams);

        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Event registration lasts from onCreate to onDestroy, so events can arrive while no view
        // exists.
        messageAdapter = new GroupMessageListAdapter(this);
        imageGetter = new EmojiImageGetter(this);
        setHasOptionsMenu(true);
        Line2App.registerEvent(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
        // Cleared so the static field no longer holds the adapter that was built with this
        // fragment.
        messageAdapter = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        listView = null;
        emptyTextView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The saved scroll position is restored only if that row still exists, because the list
        // may have shrunk while paused.
        if (messageAdapter != null && scrollPosition < messageAdapter.getCount()) {
            listView.setSelection(scrollPosition);
        }
        if (accountSpinner != null) {
            accountSpinner.refreshSelection();
            // The spinner receives events only between onResume and onPause.
            Line2App.registerEvent(accountSpinner);
        }
    }

    /**
     * Ends action mode, clears the selected rows and redraws the list so selection highlights
     * disappear. Each step is skipped when its static is null, so this is safe to call before any
     * view exists.
     */
    public static void resetSelection() {
        if (actionMode != null) {
            actionMode.finish();
            GroupMessagesFragment.access$4500();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (listView != null) {
            scrollPosition = listView.getFirstVisiblePosition();
        }
        Line2App.unregisterEvent(accountSpinner);
    }

    @Override
    public final void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Any change to this fragment's menu visibility clears the selection and ends action mode.
        resetSelection();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the menu item be handled elsewhere.
        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every start reloads the list, so changes made while the fragment was stopped are picked
        // up.
        refreshSearch();
    }

    final void refreshSearch() {
        if (accountSpinner != null) {
            // Only the emptiness of filterText picks the task. For example, "" posts a
            // GroupListLoader and "ann" posts a GroupFilterTask for this fragment.
            Line2App.postToBackground(filterText.isEmpty() ? new GroupListLoader() :
                    new GroupFilterTask(this));
        }
    }

    @Subscribe
    public void bulkMessageUpdate(BulkMessageUpdateEvent event) {
        refreshSearch();
    }

    @Subscribe
    public void onAllMessagesDeleted(AllMessagesDeletedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.setItems(null);
        }
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        refreshSearch();
    }

    @Subscribe
    public void onConversationDeleted(ConversationDeletedEvent event) {
        if (messageAdapter == null) {
            return;
        }
        // When this removal leaves no rows, the empty-state block is shown.
        messageAdapter.removeConversation(event.conversationId);
        if (messageAdapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onConversationStarted(ConversationStartedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.addConversation(event.conversation);
        }
        // This check also needs messageAdapter, so it repeats the null guard above.
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onConversationViewed(ConversationViewedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        if (messageAdapter != null) {
            // Only the new message's conversation is refreshed, not the whole list.
            messageAdapter.updateConversation(event.message.getConversationId());
        }
    }

    @Subscribe
    public void onMessageDeleted(MessageDeletedEvent event) {
        // Debounces deletions: each event cancels the pending refreshTask and posts it again 2000
        // ms later. Deletions at 0, 500 and 1200 ms therefore cause a single refresh at about 3200
        // ms.
        Handler mainHandler = Line2App.getInstance().getMainHandler();
        mainHandler.removeCallbacks(refreshTask);
        mainHandler.postDelayed(refreshTask, 2000);
    }

    @Subscribe
    public void onReadContactsPermissionGranted(ReadContactsPermissionGrantedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Every keystroke reloads the list through refreshSearch. Returning true marks the change
        // as handled.
        filterText = query;
        refreshSearch();
        return true;
    }

    /**
     * Called after resetSelection finishes the mode, so later calls do not try to finish it again.
     */
    static void access$4500( ) {
        actionMode = null;
    }

    public final void startActionMode() {
        // The returned mode is stored so that resetSelection can finish it later.
        actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(new GroupMessagesActionModeCallback(this));
    }

    @SuppressLint("ValidFragment")
    public static class DeleteConversationDialog extends DialogFragment {
        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle bundle) {
            // Asks for confirmation with a cancel button and a delete button. Both use
            // GroupDeleteDialogListener, with kind 1 for cancel and kind 0 for delete.
            return new android.app.AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.confirm_deletion_title)
                    .setNegativeButton(R.string.dialog_cancel, new GroupDeleteDialogListener(this, 1))
                    .setPositiveButton(R.string.dialog_delete, new GroupDeleteDialogListener(this, 0)).create();
        }
    }
}
