/*
 * Shows one call record loaded by id from the database: its direction, time, duration, the other
 * party's name and photo, and reply actions for that party's number. The party is the from number
 * for record types 1 and 3 and the to number otherwise. With no number, or one with a zero prefix,
 * the contact and reply controls are hidden. While the fragment exists it listens for app events:
 * it refreshes the reply-image button on account changes, closes the screen when the record
 * disappears and shows a dialog for failed call results. The menu deletes through a confirmation
 * dialog, and placeCall and openMessaging start a call or a conversation with the party.
 */
package com.obnedor.line2;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import java.util.concurrent.RejectedExecutionException;

import com.obnedor.line2.analytics.Analytics2;
import app.support.CallStateChecker;
import app.database.CallRecord;
import app.database.CommDatabase;
import app.database.ContactPhotoFetcherFactory;
import app.database.ContactResolver;
import app.database.CallRecord2;
import app.database.IntentExtras;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.CallRecordsEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;

public class CallRecordDetailFragment extends Fragment {
    public static final int DEFAULT_FLAG = 0;
    private PhoneNumber contact;
    private CallRecord   callRecord;
    CallRecordDetailView detailView;

    /**
     * Opens the saved contact when one matches the number. Otherwise it asks the contacts app to
     * show or create a contact for a tel: URI built from the E.164 form. It does nothing when
     * there is no party number.
     */
    static void openContact(final CallRecordDetailFragment callRecordDetailFragment) {
        if (callRecordDetailFragment.contact != null) {
            final Uri contactUri = ContactResolver.getInstance().getContactUri(callRecordDetailFragment.contact);
            if (contactUri != null) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(contactUri);
                callRecordDetailFragment.startActivity(intent);
            }
            else {
                final StringBuilder sb = new StringBuilder();
                sb.append("tel:");
                sb.append(callRecordDetailFragment.contact.getE164Number());
                callRecordDetailFragment.startActivity(new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse(sb.toString())));
            }
        }
    }



    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        // Both the arguments and the id are required, so the fragment throws rather than show an
        // empty screen.
        if (arguments == null) {
            throw new IllegalArgumentException("You need to call setArguments() on the " + CallRecordDetailFragment.class.getName() + " after constructing it, and include the call record id in the bundle.");
        }
        final long callRecordId = arguments.getLong("CallRecordId", -1L);
        if(callRecordId == -1L) {
            throw new IllegalArgumentException("Call record id is missing from arguments bundle");
        }
        else {
            // Precondition: the id must name an existing record, since its type is read straight
            // from the result.
            this.callRecord = CommDatabase.getInstance().getCallRecord(callRecordId);
            // Example: type 1 or 3 uses the from number, while type 2 uses the to number.
            final String s = (this.callRecord.getType() == 1 || this.callRecord.getType() == 3) ? this.callRecord.getFromNumber() : this.callRecord.getToNumber();
            // A null or empty number leaves contact null, which hides contact and reply controls
            // and makes placeCall and openMessaging do nothing.
            this.contact = (((s != null && !s.isEmpty()) ? 1 : 0) != 0) ? new PhoneNumber(s) : null;
            this.setHasOptionsMenu(true);
            // Registration is paired with unregisterEvent in onDestroy, so subscribers stay active
            // for the whole fragment lifetime, including while no view exists.
            Line2App.registerEvent(this);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.detailView = new CallRecordDetailView(this.getActivity());
        this.detailView.getContactButton().setOnClickListener(new CallRecordDeleteListener(this));
        this.detailView.getReplyImageButton().setOnClickListener(new CallRecordRefreshListener(this));
        this.detailView.getReplyButton().setOnClickListener(new FragmentClickListener(this, DEFAULT_FLAG));
        final PhoneNumber contact = this.contact;
        final int visibility;
        // One value, computed once, drives the reply button and, when an upgrade is needed, the
        // reply image button too.
        if (contact != null && !contact.hasZeroPrefix()) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }
        this.detailView.getReplyButton().setVisibility(visibility);
        // The reply image button appears only when the current line needs an upgrade and the party
        // number is usable.
        if (!NumberManager.getInstance().getCurrentLine().isUpgradeNeeded()) {
            this.detailView.getReplyImageButton().setVisibility(View.GONE);
        }
        else {
            this.detailView.getReplyImageButton().setVisibility(visibility);
        }
        // Type modulo 3 picks the icon and label. Types 1 and 4 land in case 1, types 2 and 5 in
        // case 2, and types 0 and 3 in case 0. A negative type gives a negative remainder and
        // keeps both ids at 0.
        final int typeIndex = this.callRecord.getType() % 3;
        int  drawableId = 0;
        int  stringId   = 0;
        switch (typeIndex) {
            default: {
                break;
            }
            case 2: {
                drawableId = R.drawable.ic_md_outgoing_call;
                stringId   = R.string.call_record_type_outgoing;
                break;
            }
            case 1: {
                drawableId = R.drawable.ic_md_incoming_call;
                stringId   = R.string.call_record_type_incoming;
                break;
            }
            case 0: {
                drawableId = R.drawable.ic_md_missed_call;
                stringId   = R.string.call_record_type_missed;
                break;
            }
        }
        this.detailView.getDetailLine1().setText(stringId);
        this.detailView.getDetailLine1().setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        // formatDateTime treats the record date as epoch milliseconds.
        final String formatDateTime = DateUtils.formatDateTime(this.getActivity(), this.callRecord.getDate(), 23);
        this.detailView.getDetailLine2().setText(formatDateTime);
        // Type 3 records get no duration line.
        if (this.callRecord.getType() != 3) {
            this.detailView.getDetailLine3().setText(TextFormatUtil.formatDuration(this.callRecord.getDuration()));
        }
        Uri contactUri;
        if (this.contact != null) {
            contactUri = ContactResolver.getInstance().getContactUri(this.contact);
        }
        else {
            contactUri = null;
        }
        this.detailView.setContactButtonVisible(this.contact != null && !this.contact.hasZeroPrefix());
        Object string;
        // A found contact supplies its cached name. Otherwise one of two fixed strings is shown,
        // chosen by whether the number is usable.
        if (contactUri != null) {
            string = ContactResolver.getInstance().getCachedName(this.contact);
        }
        else if (this.contact != null && !this.contact.hasZeroPrefix()) {
            string = this.getString(R.string.call_record_detail_name_contact_exists);
        }
        else {
            string = this.getString(R.string.call_record_detail_name_no_contact);
        }
        this.detailView.getNameView().setText((CharSequence)string);


        final RequestManager loader  = Glide.with(this.getContext());
        // Without a contact the placeholder drawable is loaded. With one, the photo is fetched
        // through ContactPhotoFetcherFactory, and the placeholder shows until it arrives.
        if (contactUri == null) {
            loader.load(R.drawable.contact_placeholder).asBitmap().into(new ContactImageCallback(this));
        }
        else {
            final BitmapTypeRequest photoRequest = loader.using(new ContactPhotoFetcherFactory(this.getActivity())).load(contactUri).asBitmap();
            photoRequest.placeholder(R.drawable.contact_placeholder);
            photoRequest.into(new ContactImageLoadCallback(this));
        }
        if (this.contact != null && !this.contact.hasZeroPrefix()) {
            this.detailView.setReplyOptionsVisibility(DEFAULT_FLAG);
            this.detailView.getReplySubtitleView().setText((CharSequence)this.contact.getFormattedNumber());
            if (contactUri != null) {
                // A saved contact supplies the number's phone type. Otherwise a CallRecord2 task
                // looks up the E.164 number in the background.
                final String numberLabel = ContactResolver.getInstance().getPhoneType(this.contact);
                this.detailView.getReplyTextView().setText((CharSequence)numberLabel);
            }
            else {
                final CallRecord2 taskExecutor = new CallRecord2(this.detailView);
                this.detailView.setAssociatedGeocodeBinder(taskExecutor);
                try {
                    // If the executor rejects the task, the exception is swallowed and the label
                    // is left unset.
                    taskExecutor.execute(new String[] { this.contact.getE164Number() });
                }
                catch (RejectedExecutionException ex) {}
            }
        }
        else {
            this.detailView.setReplyOptionsVisibility(8);
        }
        return (View)this.detailView;
    }

    @Subscribe
    public void onActiveAccountChanged(final ActiveAccountChangedEvent activeAccountChangedEvent) {
        // Applies the same rule as onCreateView to the reply image button after the active account
        // changes.
        final boolean upgradeNeeded = NumberManager.getInstance().getCurrentLine().isUpgradeNeeded();
        final CallRecordDetailView detailView = this.detailView;
        if (upgradeNeeded && this.contact != null && !this.contact.hasZeroPrefix()) {
            detailView.getReplyImageButton().setVisibility(DEFAULT_FLAG);
        }
        else {
            detailView.getReplyImageButton().setVisibility(8);
        }
    }

    @Subscribe
    public void onCallRecordsChanged(final CallRecordsEvent callRecordsEvent) {
        // When the record no longer exists after a call-records change, the hosting activity is
        // closed.
        if (CommDatabase.getInstance().getCallRecord(this.callRecord.getId()) == null) {
            this.getActivity().finish();
        }
    }


    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Item id 1 is matched in onOptionsItemSelected to open the delete dialog.
        final MenuItem add = menu.add(DEFAULT_FLAG, 1, 1, (int)R.string.call_record_detail_menu_item_delete);
        final Drawable drawable = this.getActivity().getDrawable(R.drawable.ic_action_action_delete);
        // SRC_IN recolors the icon's opaque pixels to a fixed gray.
        drawable.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
        add.setIcon(drawable);
        add.setShowAsAction(2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onMicrophonePermissionDenied(final MicrophonePermissionDeniedEvent microphonePermissionDeniedEvent) {
    }

    @Subscribe
    public void onMicrophonePermissionGrated(final MicrophonePermissionGrantedEvent microphonePermissionGrantedEvent) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                CallRecordDetailFragment$DeleteCallRecordDialog deleteCallRecordDialog = new CallRecordDetailFragment$DeleteCallRecordDialog(this.callRecord.getId());
                // Links the dialog back to this fragment with request code 1.
                deleteCallRecordDialog.setTargetFragment(this, 1);
                deleteCallRecordDialog.show(this.getActivity().getSupportFragmentManager(), "deleteCallRecordDialog");
                break;
            }
            case android.R.id.home: {
                this.getActivity().finish();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    @Subscribe
    public void onPlaceCallResult(final PlaceCallResultEvent placeCallResultEvent) {
        // Result 1 is left silent. Any other result shows a dialog built for that code.
        if (placeCallResultEvent.result != 1) {
            DialogFactory.createResultDialog(placeCallResultEvent.result, this.getActivity()).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Analytics2.trackScreen(this.getActivity(), "CallRecordDetail");
    }

    public final void placeCall() {
        // Nothing happens without a party or while a call is already being placed. When a call
        // cannot be placed yet and the host is the detail activity, the activity asks for call
        // permission instead.
        if (this.contact != null && !CallManager.getInstance().isUserPlacingCall()) {
            if (CallStateChecker.canPlaceCall()) {
                // The call goes out from the record's own account number, paired with the party's
                // dialable form.
                CallManager.getInstance().placeCall(this.contact.getDialableNumber(), this.callRecord.getAccountNumber(), this.getActivity());
            }
            else if (this.requireActivity() instanceof CallRecordDetailActivity) {
                (( CallRecordDetailActivity)this.requireActivity()).requestCallPermission();
            }
        }
    }

    public final void openMessaging() {
        if (this.contact == null) {
            return;
        }
        // -1 means there is no matching conversation, so the compose screen opens with the E.164
        // number. Any other value is passed as the conversation id.
        final int matchingIndex = AttachmentUtils.findMatchingIndex(this.contact);
        if (matchingIndex != -1) {
            final Intent intent = new Intent(this.getActivity(), ConversationActivity.class);
            intent.putExtra(IntentExtras.CONVERSATION_ID, matchingIndex);
            this.startActivity(intent);
        }
        else {
            final Intent intent2 = new Intent(this.getActivity(), ComposeMessageActivity.class);
            intent2.putExtra(IntentExtras.PHONE_NUMBER, this.contact.getE164Number());
            this.startActivity(intent2);
        }
    }


}
