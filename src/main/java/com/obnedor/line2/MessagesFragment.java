/*
 * Displays the conversation list in a layout built in code from an account filter spinner, an
 * empty-state block and a list view, all kept in static fields shared by every instance. onCreate
 * creates the static adapter and registers the fragment on the event bus, so onCreateView can
 * attach that adapter to the list. Reloads go through reloadMessages, which posts either a full
 * refresh or a search task to the background depending on whether searchQuery is empty;
 * findConversations computes the search results. Event bus handlers keep the adapter in step with
 * deletions, new messages and account changes, and resetState ends any selection action mode.
 */
package com.obnedor.line2;

import androidx.appcompat.widget.SearchView;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.AccountFilterSpinner;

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
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MessagesFragment extends androidx.fragment.app.Fragment implements SearchView.OnQueryTextListener {

    /**
     * Saved in onPause and restored in onResume only when it is still below the adapter count.
     */
    private int firstVisiblePosition = 0;
    PointF touchPoint = new PointF(0, 0);

    /**
     * These views and the adapter are static, so every instance shares them, and each onCreate or
     * onCreateView replaces them; reloadMessages treats a null accountSpinner as no view built
     * yet.
     */
    static RelativeLayout emptyLayout;
    static androidx.appcompat.view.ActionMode actionMode;
    static MessagesAdapter adapter;
    static AccountFilterSpinner accountSpinner;
    static ListView conversationList;
    static TextView emptyText;
    /**
     * Current multi-selection, cleared by resetState.
     */
    static ArrayList selectedItems = new ArrayList();
    List<Conversation> conversations = new ArrayList();
    Html.ImageGetter imageGetter;
    /**
     * Static, so the query outlives the instance; an empty string selects the plain refresh path
     * in reloadMessages.
     */
    static String searchQuery = "";
    boolean pendingReload = false;

    /**
     * Builds message results for a query from three sources: conversations whose participants
     * match the query or a contact name it resolves to, messages whose text matches, and the last
     * message of each participant-matched conversation. The spinner's mode then decides which
     * results are kept.
     */
    static ArrayList findConversations(MessagesFragment fragment, String query) {
        ArrayList conversationsFound = new ArrayList();
        // Searching by a name also finds that contact's conversations, because each resolved
        // contact name is run as a participant query too.
        conversationsFound.addAll(CommDatabase.getInstance().getConversationIdsWithParticipant(query));
        for (String subQuery : ContactResolver.getInstance().findContactNames(query)) {
            conversationsFound.addAll(CommDatabase.getInstance().getConversationIdsWithParticipant(subQuery));
        }
        ArrayList<Long> messagesFound = CommDatabase.getInstance().searchMessageIds(query);
        // The set removes ids that came from more than one source.
        HashSet<Long> conversationSet = new HashSet(conversationsFound);
        ArrayList<Conversation> participationConversations = new ArrayList();
        Iterator it = conversationSet.iterator();
        while (it.hasNext()) {
            Conversation c = CommDatabase.getInstance().getConversation(((Long) it.next()).intValue());
            Set<PhoneNumber> participants = c.getParticipantSet();
            // Drops the number built from the conversation title and joins the rest; for example,
            // participants {T, A, B} with title T give "A,B", in the set's iteration order.
            participants.remove(new PhoneNumber(c.getTitle()));
            String participentsString = "";
            for (PhoneNumber part : participants) {
                participentsString = new StringBuilder(participentsString).append(part.toString()).append(",").toString();
            }
            // A conversation left with no other participant is skipped; the substring strips the
            // trailing comma.
            if (!participentsString.isEmpty()) {
                c.setParticipants(participentsString.substring(0, participentsString.length() - 1));
                participationConversations.add(c);
            }
        }
        ArrayList<Message2> searchResults = new ArrayList();
        // Deduplicating through a HashSet also loses the order in which the search returned the
        // ids.
        HashSet<Long> messagesSet = new HashSet(messagesFound);
        messagesFound.clear();
        messagesFound.addAll(messagesSet);
        Iterator it2 = messagesFound.iterator();
        while (it2.hasNext()) {
            // Each id can yield several messages, and each one is checked against its own
            // conversation.
            Iterator it3 = CommDatabase.getInstance().getMessages((Long) it2.next()).iterator();
            while (it3.hasNext()) {
                Message2 message = (Message2) it3.next();
                Conversation conversation = CommDatabase.getInstance().getConversation(message.getConversationId());
                if (accountSpinner != null && !accountSpinner.allAccountsMode) {
                    // Single line selected: keep each message once, and only when it belongs to the active number
                    boolean contains = false;
                    // A message whose conversation lookup returns null is dropped. The label is
                    // set even when the title does not match the active number and the message is
                    // left out.
                    if (conversation != null) {
                        Iterator it4 = searchResults.iterator();
                        while (it4.hasNext()) {
                            if (((Message2) it4.next()).getId() == message.getId()) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            message.setDisplayLabel(conversation.getTitle());
                            if (conversation.getTitle().equalsIgnoreCase(NumberManager.getInstance().getActiveNumber())) {
                                searchResults.add(message);
                            }
                        }
                    }
                } else if (conversation != null) {
                    message.setDisplayLabel(conversation.getTitle());
                    if (accountSpinner != null && accountSpinner.allAccountsMode) {
                        searchResults.add(message);
                    }
                }
            }
        }
        // Adds the newest message of each participant-matched conversation, read at index
        // messageCount() - 1, unless it is null or already in the results.
        for (Conversation conversation2 : participationConversations) {
            Message2 lastMessage = conversation2.messageAt(conversation2.messageCount() - 1);
            if (!(lastMessage == null || searchResults.contains(lastMessage))) {
                lastMessage.setDisplayLabel(conversation2.getTitle());
                searchResults.add(lastMessage);
            }
        }
        // In single-line mode a last pass keeps only messages whose conversation id belongs to the
        // active number, which also filters the last messages added just above.
        if (!(accountSpinner == null || accountSpinner.allAccountsMode)) {
            List<Long> conversationIds = CommDatabase.getInstance().getConversationIds(NumberManager.getInstance().getActiveNumber());
            ArrayList<Message2> filteredResults = new ArrayList();
            for (int i = 0; i < searchResults.size(); i++) {
                Message2 message2 = (Message2) searchResults.get(i);
                if (conversationIds.contains(Long.valueOf((long) message2.getConversationId()))) {
                    filteredResults.add(message2);
                }
            }
            searchResults = filteredResults;
        }
        return searchResults;
    }

    /**
     * Builds the whole view tree in code. The spinner receives id 3761, and both emptyLayout and
     * the list are anchored to that id with rule 3, so they share the same area below it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout myView = new RelativeLayout(this.requireActivity());
        accountSpinner = new AccountFilterSpinner(requireActivity());
        // Offers all lines and sets the all-line flag; choosing all lines runs
        // MessagesRefreshCallback.
        accountSpinner.showAllLines();
        accountSpinner.setId(3761);
        accountSpinner.setAllLineFlag(true);
        accountSpinner.setOnAllLineSelected(new MessagesRefreshCallback(this));
        RelativeLayout.LayoutParams accountLayout = new RelativeLayout.LayoutParams(-1, -2);
        accountLayout.setMargins(AppStyles.dpToPx(requireActivity(), 16.0f), 0, AppStyles.dpToPx(requireActivity(), 16.0f), 0);
        accountLayout.addRule(3, 8274);
        myView.addView(accountSpinner, accountLayout);
        // emptyText holds the search no-results label and fills the whole parent.
        emptyText = new TextView(this.requireActivity());
        emptyText.setText(getString(R.string.messages_search_no_results));
        emptyText.setTextColor(Color.parseColor("#888b90"));
        emptyText.setTextSize(18.0f);
        emptyText.setPadding(0, AppStyles.dpToPx(requireActivity(), 50.0f), 0, 0);
        emptyText.setGravity(17);
        emptyText.setVisibility(8);
        RelativeLayout.LayoutParams emptyTextParams = new RelativeLayout.LayoutParams(-1, -1);
        emptyTextParams.addRule(13);
        myView.addView(emptyText, emptyTextParams);
        // emptyLayout stacks two labels: the second is anchored to id 1687, the id given to the
        // first.
        emptyLayout = new RelativeLayout(this.requireActivity());
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        emptyLayoutParams.addRule(3, 3761);
        myView.addView(emptyLayout, emptyLayoutParams);
        RelativeLayout.LayoutParams otherEmptyTextParams = new RelativeLayout.LayoutParams(-1, -2);
        otherEmptyTextParams.addRule(10);
        TextView otherEmptyText = new TextView(requireActivity());
        otherEmptyText.setId(1687);
        otherEmptyText.setText(R.string.messages_empty_text);
        otherEmptyText.setTextColor(Color.parseColor("#888b90"));
        otherEmptyText.setTextSize(18.0f);
        otherEmptyText.setPadding(0, AppStyles.dpToPx(requireActivity(), 50.0f), 0, 0);
        otherEmptyText.setGravity(17);
        emptyLayout.addView(otherEmptyText, otherEmptyTextParams);
        RelativeLayout.LayoutParams otherEmptyTextParams2 = new RelativeLayout.LayoutParams(-1, -2);
        otherEmptyTextParams2.addRule(3, 1687);
        TextView otherEmptyText2 = new TextView(requireActivity());
        otherEmptyText2.setText(R.string.messages_empty_text2);
        otherEmptyText2.setTextColor(Color.parseColor("#888b90"));
        otherEmptyText2.setTextSize(12.0f);
        otherEmptyText2.setPadding(0, 0, 0, 0);
        otherEmptyText2.setGravity(17);
        emptyLayout.addView(otherEmptyText2, otherEmptyTextParams2);
        conversationList = new ListView(this.requireActivity());
        conversationList.setCacheColorHint(0);
        // Uses the static adapter made in onCreate, which the fragment lifecycle runs before
        // onCreateView.
        conversationList.setAdapter(adapter);
        conversationList.setFastScrollEnabled(true);
        conversationList.setDivider(null);
        conversationList.setDividerHeight(0);
        conversationList.setOnTouchListener(new MessagesTouchListener(this));
        conversationList.setOnItemClickListener(new MessageItemClickListener(this));
        conversationList.setOnItemLongClickListener(new MessageSelectionListener(this));
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
        listParams.addRule(3, 3761);
        conversationList.setOnTouchListener(new HideKeyboardTouchListener(this));
        myView.addView(conversationList, listParams);
        myView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        return myView;
    }

    /**
     * Finishes any action mode, clears the selection and redraws the list. It is static so callers
     * need no instance, and each step checks for null so it can run before the view exists.
     */
    public static void resetState() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until accountSpinner exists. An empty searchQuery posts ConversationRefreshTask
     * kind 1, and anything else posts MessagesSearchTask kind 0.
     */
    final void reloadMessages() {
        if (accountSpinner != null) {
            Line2App.postToBackground(searchQuery.isEmpty() ? new ConversationRefreshTask(this, 1) : new MessagesSearchTask(this, 0));
        }
    }

    /**
     * Drops the reference without finishing the mode, unlike resetState.
     */
    static void clearActionMode() {
        actionMode = null;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Every change of query text is stored and reloads, so clearing the box returns to the full
     * refresh path.
     */
    @Override
    public final boolean onQueryTextChange(String query) {
        searchQuery = query;
        reloadMessages();
        return true;
    }

    /**
     * Keeps the returned mode in the static actionMode so resetState can finish it later.
     */
    public final void startActionMode() {
        actionMode = ((AppCompatActivity) this.requireActivity()).startSupportActionMode(new MessagesActionModeCallback(this));
    }

    @Subscribe
    public void bulkMessageUpdate(BulkMessageUpdateEvent event) {
        reloadMessages();
    }

    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent event) {
        // Clears selection before reloading so items selected under the previous account do not
        // stay selected.
        resetState();
        reloadMessages();
    }

    @Subscribe
    public void onAllMessagesDeleted(AllMessagesDeletedEvent event) {
        if (adapter != null) {
            // Passing null to setConversations clears the adapter's conversations.
            adapter.setConversations(null);
        }
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onConversationDeleted(ConversationDeletedEvent event) {
        if (adapter != null) {
            // Once removal leaves the adapter empty, emptyLayout's visibility is switched;
            // onConversationStarted switches it back when the count is above zero.
            adapter.removeConversation(event.conversationId);
            if (adapter.getCount() == 0) {
                emptyLayout.setVisibility(0);
            }
        }
    }

    @Subscribe
    public void onConversationStarted(ConversationStartedEvent event) {
        adapter.addConversation(event.conversation);
        if (adapter.getCount() > 0) {
            emptyLayout.setVisibility(8);
        }
    }

    @Subscribe
    public void onConversationViewed(ConversationViewedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new static adapter is created on every onCreate. The fragment stays on the event bus
        // until onDestroy, so handlers also run while it is paused or stopped.
        adapter = new MessagesAdapter(this);
        this.imageGetter = new EmoticonImageGetter(getActivity());
        Line2App.registerEvent(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onMessageDeleted(MessageDeletedEvent event) {
        if (adapter != null) {
            adapter.replaceConversation(event.threadId);
        }
    }

    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        // Moves the conversation of the new message to the top of the list.
        adapter.moveConversationToTop(event.message.getConversationId());
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (conversationList != null) {
            // Remembers the scroll position. The spinner is unregistered here and re-registered in
            // onResume, so it only receives events while the fragment is resumed.
            this.firstVisiblePosition = conversationList.getFirstVisiblePosition();
        }
        Line2App.unregisterEvent(accountSpinner);
    }

    @Subscribe
    public void onReadContactsPermissionGranted(ReadContactsPermissionGrantedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // For example, a saved position of 12 with only 10 conversations leaves the scroll where
        // it is.
        if (!(adapter == null || this.firstVisiblePosition >= adapter.getCount())) {
            conversationList.setSelection(this.firstVisiblePosition);
        }
        if (accountSpinner != null) {
            accountSpinner.refreshSelection();
            Line2App.registerEvent(accountSpinner);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reloads on every start, picking up changes made while the fragment was stopped.
        reloadMessages();
    }

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Every change of menu visibility ends selection through resetState.
        resetState();
    }

    @Subscribe
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }
}
