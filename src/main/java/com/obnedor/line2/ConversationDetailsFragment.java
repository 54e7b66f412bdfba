/*
 * Shows the other parties of one conversation as a list with avatars, followed by a panel of
 * actions. onCreate loads the conversation by the id in its arguments, builds the participant set
 * and fills the adapter through populateList. onCreateView then builds the layout in code and
 * chooses which actions to show, and onStart caps the list height once rows can be measured. The
 * fragment stays registered on the app event bus from onCreate to onDestroy, and contact changes
 * are handed to the main thread. A picked contact comes back through onActivityResult and is
 * opened for editing with contactNumber filled in.
 */
package com.obnedor.line2;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnedor.line2.util.PhoneNumber;
import app.database.CommDatabase;
import app.database.ContactResolver;
import app.database.Conversation;
import com.obnedor.line2.events.ContactsChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;
import app.ui.ContactAvatarDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ConversationDetailsFragment extends Fragment {

    /**
     * Null only when the id in the arguments matched no stored conversation, in which case the
     * activity is being finished.
     */
    private Conversation conversation;

    private int conversationId;

    ConversationDetailsAdapter adapter;

    /**
     * Passed as the phone extra when a picked contact is opened for editing, so it must be set
     * before a result with request code 1 arrives.
     */
    PhoneNumber contactNumber;

    /**
     * Parties other than the local number; a size of 1 is what onCreateView treats as a single
     * contact.
     */
    Set<PhoneNumber> participants;

    ListView listView;

    private PhoneNumber localNumber;

    /**
     * Avatar drawable per participant, keyed by PhoneNumber, and rebuilt from empty on every
     * populateList call.
     */
    HashMap avatarDrawables;

    LinearLayout callOptionsLayout;

    private TextView callActionView;

    private TextView textActionView;

    TextView contactActionView;

    private LinearLayout contentLayout;

    /**
     * Largest height in pixels the list may take, set in onCreateView and applied in onStart.
     */
    private int maxListHeight;

    View separatorView;

    AlertDialog alertDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        if (arguments == null) {
            throw new NullPointerException("You need to call setArguments() on the " + ConversationFragment.class.getName() + " after constructing the object, and include the conversation id in the bundle.");
        }
        conversationId = arguments.getInt("ConversationId");
        conversation = CommDatabase.getInstance().getConversation(conversationId);
        // A missing conversation still leaves an empty participant set, an adapter and an event
        // registration behind. onCreateView and onStart then find no nulls, and the unconditional
        // unregister in onDestroy stays paired.
        if (conversation == null) {
            getActivity().finish();
            participants = new HashSet<PhoneNumber>();
            adapter = new ConversationDetailsAdapter(this);
            Line2App.registerEvent(this);
            return;
        }
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(2131820803);
        // The conversation title is parsed as the local number so that it can be dropped from the
        // participant list.
        localNumber = new PhoneNumber(conversation.getTitle());
        participants = conversation.getParticipantSet();
        ((HashSet)participants).remove(localNumber);
        adapter = new ConversationDetailsAdapter(this);
        populateList();
        Line2App.registerEvent(this);
    }

    /**
     * Builds one ContactEntry and one avatar per participant, in the set's iteration order, and
     * hands the entries to the adapter. Each avatar takes the current palette colour, and the
     * index moves on only after a colour-only avatar. Example: A has a photo and B and C do not; A
     * gets c[0] and the index stays 0, B gets c[0] and moves it to 1, and C gets c[1].
     */
    final void populateList() {
        avatarDrawables = new HashMap();
        ArrayList<ContactEntry> items = new ArrayList();
        // Five-colour palette for avatars; color_index stays within 0..4.
        int[] c = {ContextCompat.getColor(Line2App.getInstance(), 2131034178), this.getActivity().getResources().getColor(2131034176), this.getActivity().getResources().getColor(2131034177), this.getActivity().getResources().getColor(2131034179), this.getActivity().getResources().getColor(2131034180)};
        int color_index = 0;
        for (PhoneNumber p : participants) {
            ContactEntry ce = new ContactEntry(p);
            items.add(ce);
            ContactAvatarDrawable cad = new ContactAvatarDrawable(ce.photoUri, ce.name, AppStyles.dpToPx(getActivity(), 16.0f), AppStyles.dpToPx(getActivity(), 4.0f), c[color_index]);
            avatarDrawables.put(p, cad);
            // Colour-only avatars cycle through the palette
            if (cad.colorOnly) {
                // Wraps after the fifth colour so the index never leaves the array.
                if (color_index == 4) {
                    color_index = 0;
                    }
                else {
                    color_index++;
                    }
                }
            }
        adapter.setItems(items);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (resultCode != -1) {
            return;
        }
        // Request 1 returns a contact URI, which is opened in the contacts editor with
        // contactNumber passed as the phone to add.
        if (requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent edit_contact = new Intent(Intent.ACTION_EDIT);
                edit_contact.setDataAndType(uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                edit_contact.putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber.toString());
                startActivity(edit_contact);
            }
        }
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        Line2App.postToMain(new ContactsChangeUpdater(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout base = new LinearLayout(getActivity());
        base.setOrientation(LinearLayout.VERTICAL);
        // Computed here because onStart, which applies it, runs after onCreateView; a 2000px
        // screen gives 1200px.
        maxListHeight = (int)(0.6 * getResources().getDisplayMetrics().heightPixels);
        listView = new ListView(getActivity());
        listView.setId(R.id.details_list_view);
        listView.setAdapter(adapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-2);
        base.addView(listView, lp);
        View separator = new View(getActivity());
        separator.setId(R.id.details_separator);
        separator.setBackgroundColor(-3355444);
        lp = new LinearLayout.LayoutParams(-1,-2);
        lp.setMargins(0, 0, 0, AppStyles.dpToPx(getActivity(),14.0f));
        lp.height = AppStyles.dpToPx(getActivity(),1.0f);
        separator.setLayoutParams(lp);
        base.addView(separator, lp);
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(-1);
        separator = new View(getActivity());
        separator.setId(R.id.details_content_divider);
        separator.setBackgroundColor(-3355444);
        lp = new LinearLayout.LayoutParams(-1,-2);
        lp.height = AppStyles.dpToPx(getActivity(),1.0f);
        separator.setLayoutParams(lp);
        contentLayout.addView(separator, lp);
        contactActionView = new TextView(getActivity());
        contactActionView.setId(R.id.details_ta);
        // The text depends on whether the conversation has one other party or several.
        contactActionView.setText(participants.size() == 1 ? 2131821458 : 2131821459);
        contactActionView.setTextSize(2,14.0f);
        contactActionView.setBackgroundResource(2131165880);
        contactActionView.setPadding(AppStyles.dpToPx(getActivity(),16.0f), AppStyles.dpToPx(getActivity(),8.0f), 0, AppStyles.dpToPx(getActivity(),8.0f));
        contactActionView.setOnClickListener(new InCallFragmentButtonTarget(this, 1));
        lp = new LinearLayout.LayoutParams(-1,-2);
        contentLayout.addView(this.contactActionView, lp);
        callOptionsLayout = new LinearLayout(getActivity());
        callOptionsLayout.setId(R.id.details_cll);
        callOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        callActionView = new TextView(getActivity());
        callActionView.setId(R.id.details_ca);
        callActionView.setBackgroundResource(2131165880);
        callActionView.setText(2131820768);
        callActionView.setTextSize(2,14.0f);
        callActionView.setPadding(AppStyles.dpToPx(getActivity(),16.0f), AppStyles.dpToPx(getActivity(),8.0f), 0, AppStyles.dpToPx(getActivity(),8.0f));
        callActionView.setOnClickListener(new ClickActionListener(this, 1));
        lp = new LinearLayout.LayoutParams(-1,-2);
        callOptionsLayout.addView(this.callActionView, lp);
        separator = new View(getActivity());
        separator.setId(R.id.details_ct);
        separator.setBackgroundColor(-3355444);
        lp = new LinearLayout.LayoutParams(-1,-2);
        lp.height = AppStyles.dpToPx(getActivity(),1.0f);
        separator.setLayoutParams(lp);
        callOptionsLayout.addView(separator, lp);
        textActionView = new TextView(getActivity());
        textActionView.setBackgroundResource(2131165880);
        textActionView.setText(2131820596);
        textActionView.setTextSize(2,14.0f);
        textActionView.setPadding(AppStyles.dpToPx(getActivity(),16.0f), AppStyles.dpToPx(getActivity(),8.0f), 0, AppStyles.dpToPx(getActivity(),8.0f));
        textActionView.setOnClickListener(new SwitchClickListener(this, 1));
        lp = new LinearLayout.LayoutParams(-1,-2);
        callOptionsLayout.addView(this.textActionView, lp);
        lp = new LinearLayout.LayoutParams(-1,-2);
        contentLayout.addView(this.callOptionsLayout, lp);
        separatorView = new View(getActivity());
        separatorView.setId(R.id.details_sv);
        separatorView.setBackgroundColor(-3355444);
        separatorView.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(-1,-2);
        lp.height = AppStyles.dpToPx(getActivity(),1.0f);
        contentLayout.addView(this.separatorView, lp);
        // A single party with no contact URI gets the call and text options and loses the contact
        // action. Every other case, including several parties, shows only the contact action.
        if (participants.size() == 1 && ContactResolver.getInstance().getContactUri((PhoneNumber)participants.iterator().next()) == null) {
            contactActionView.setVisibility(LinearLayout.GONE);
        } else {
            callOptionsLayout.setVisibility(LinearLayout.GONE);
        }
        separatorView.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(-1, -2);
        base.addView(contentLayout, lp);
        base.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
        return base;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0,0);
            height = height + listItem.getMeasuredHeight();
            }
        if (height > maxListHeight) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = maxListHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
            }
    }

}
