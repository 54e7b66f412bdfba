/*
 * Shows one conversation: a message list plus, unless the view is restricted, a compose area.
 * onCreate loads the conversation from the id in the arguments, and onCreateView builds the view
 * and restores the saved draft. onStart reloads the conversation and registers for bus events
 * until onStop, so the @Subscribe handlers run only in between. The draft field is the shared
 * compose state: typing updates it, onPause saves it, and clearAttachment and a successful send
 * reset parts of it. Attachments come from the camera or a picker through onActivityResult, and go
 * into a preview fragment or through AttachmentUtils into attachmentCallback.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnedor.line2.analytics.Analytics2;
import app.api.LaxResponse;
import app.api.ResultCode;
import app.support.CallStateChecker;
import app.database.PlatformConfig;
import app.database.AppPreferences;
import app.database.CommDatabase;
import app.database.ComposeDraft;
import app.database.ContactResolver;
import app.database.Conversation;
import app.database.IntentExtras;
import app.database.Message2;
import app.database.SubscriptionInfo;
import com.obnedor.line2.events.AllMessagesDeletedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.BulkMessageUpdateEvent;
import com.obnedor.line2.events.CallStatusEvent;
import com.obnedor.line2.events.CameraPermissionDeniedEvent;
import com.obnedor.line2.events.CameraPermissionEvent;
import com.obnedor.line2.events.CameraStoragePermissionDeniedEvent;
import com.obnedor.line2.events.CameraStoragePermissionEvent;
import com.obnedor.line2.events.ContactsChangedEvent;
import com.obnedor.line2.events.ConversationDeletedEvent;
import com.obnedor.line2.events.ExternalStoragePermissionDeniedEvent;
import com.obnedor.line2.events.ExternalStoragePermissionEvent;
import com.obnedor.line2.events.MessageDeleteFailedEvent;
import com.obnedor.line2.events.MessageDeletedEvent;
import com.obnedor.line2.events.MessageReceivedEvent;
import com.obnedor.line2.events.MessageSendFailedEvent;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;
import com.obnedor.line2.events.MicrophonePermissionGrantedEvent;
import com.obnedor.line2.events.NewMessageEvent;
import com.obnedor.line2.events.PlaceCallResultEvent;
import com.obnedor.line2.events.ReadContactsPermissionGrantedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.ui.AppStyles;
import app.ui.ContactAvatarDrawable;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.AppKeyProvider;
import com.obnedor.line2.util.MediaConversionCallback;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.ResultListener;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

public class ConversationFragment extends Fragment implements TextWatcher, ResultListener {

    /**
     * Participants of the conversation. With more than one, onCreate removes the primary
     * recipient, so the set then holds only the other numbers. Its size decides whether the call
     * menu item exists and how updateTitle builds the title.
     */
    private Set<PhoneNumber> recipients;
    ConversationView conversationView;
    /**
     * Loaded from CommDatabase by conversationId in onCreate and again in every onStart; a failed
     * lookup leaves it null and finishes the activity.
     */
    Conversation conversation;
    final HashMap selectionMap = new HashMap();
    /**
     * Read from the "ConversationId" argument and passed on unchanged to
     * ConversationDetailsFragment.
     */
    int conversationId;
    PhoneNumber primaryRecipient = null;
    /**
     * Maps each non-primary recipient to its ContactAvatarDrawable; it is created only when the
     * conversation has more than one participant, and otherwise stays null.
     */
    HashMap participantMarkers;
    /**
     * Holds the confirmation dialog from the delete menu item or a send failure, so
     * onAuthenticationStatusChanged can dismiss it when status 1 arrives.
     */
    AlertDialog pendingDialog = null;
    AlertDialog activeDialog;
    /**
     * Set in onCreate: whether any activity resolves the image ACTION_PICK intent, and whether the
     * device reports a back or front camera.
     */
    boolean hasImagePicker =false;
    boolean hasCamera =false;
    int highlightedPosition = -1;

    /**
     * Message waiting on a permission result. When a camera or storage grant arrives and this is
     * non-null, a MessageActionTask with code 1 runs for it instead of opening the camera; each
     * denial handler clears it.
     */
    Message2 pendingAttachment = null;

    Html.ImageGetter imageGetter;
    /**
     * Sixty percent of the display width in pixels, computed once in onCreate.
     */
    int maxImageWidth;

    ConversationAdapter adapter;

    /**
     * Unsent text, attachment file and MIME type for this thread. It is loaded in onCreateView
     * only for unrestricted views, so it can be null elsewhere.
     */
    ComposeDraft draft;

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    }

    @Subscribe
    public void onMicrophonePermissionGrated( MicrophonePermissionGrantedEvent event ) {
    }
    @Subscribe
    public void onCameraPermissionDenied(CameraPermissionDeniedEvent event) {
        pendingAttachment = null;
    }

    /**
     * Same choice as the storage grant handlers: with nothing pending the camera opens, otherwise
     * the pending message goes to a background MessageActionTask with code 1.
     */
    @Subscribe
    public void onCameraPermissionGranted(CameraPermissionEvent event) {
        Message2 attachment = pendingAttachment;
        if (attachment == null) {
            launchCamera();
        } else {
            Line2App.postToBackground(new MessageActionTask(this, attachment, 1));
        }
    }

    @Subscribe
    public void onCameraStoragePermissionDenied(CameraStoragePermissionDeniedEvent event) {
        pendingAttachment = null;
    }

    @Subscribe
    public void onCameraStoragePermissionGranted(CameraStoragePermissionEvent event) {
        Message2 attachment = pendingAttachment;
        if (attachment == null) {
            launchCamera();
        } else {
            Line2App.postToBackground(new MessageActionTask(this, attachment, 1));
        }
    }

    @Subscribe
    public void onExternalStoragePermissionGranted(ExternalStoragePermissionEvent event) {
        Message2 attachment = pendingAttachment;
        if (attachment == null) {
            launchCamera();
        } else {
            Line2App.postToBackground(new MessageActionTask(this, attachment, 1));
        }
    }

    @Subscribe
    public void onExternalStoragePermissionDenied(ExternalStoragePermissionDeniedEvent event) {
        pendingAttachment = null;
    }

    /**
     * Queues the same background task the grant handlers use, for a message handed in directly
     * instead of read from pendingAttachment.
     */
    static void showPendingAttachment(ConversationFragment fragment, Message2 message) {
        Line2App.postToBackground(new MessageActionTask(fragment, message, 1));
    }

    /**
     * FileProvider URI of the file launchCamera creates; onActivityResult reads the capture from
     * this field for request code 2, not from the returned intent.
     */
    private Uri cameraImageUri;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as draft and
        // cameraImageUri survive while the activity is recreated.
        setRetainInstance(true);
        ConversationActivity conversationActivity = (ConversationActivity) requireActivity();
        if (conversationActivity.fromNotification) {
            NumberManager.getInstance().getCurrentLine().refreshGreetings();
        }

        Bundle args = getArguments();
        try {
            // The exception thrown here is caught just below and only logged, which leaves
            // conversation null so the check that follows finishes the activity.
            if (args == null) {
                throw new NullPointerException("You need to call setArguments() on the " + ConversationFragment.class.getName() + " after constructing the object, and include the conversation id in the bundle.");
            }

            conversationId = args.getInt("ConversationId");
            conversation = CommDatabase.getInstance().getConversation(conversationId);
        } catch (Exception e) {
            FileLogger.logThrowable("Error while getting getArguments()...", e);
            e.printStackTrace();
        }

        // finish() does not stop this method, so the rest of onCreate still runs with a null
        // conversation and must cope with it.
        if (conversation == null) {
            requireActivity().finish();
        } else {
            primaryRecipient = new PhoneNumber(conversation.getTitle());
        }

        // primaryRecipient is null only when no conversation was found, so this repeats the finish
        // call on that same path.
        if (primaryRecipient == null) {
            requireActivity().finish();
        }

        // With no conversation the set is empty, so updateTitle shows "?" and onCreateOptionsMenu
        // adds no call item.
        recipients = (conversation != null) ? conversation.getParticipantSet() : new HashSet<PhoneNumber>();

        // if there are multiple recipients, we need to build up some markers
        if (recipients.size() > 1) {
            // After this removal only the other participants remain, and they are the ones given
            // markers below.
            recipients.remove(primaryRecipient);
            participantMarkers = new HashMap();
            // Five colors are used in this order; colorIndex below always stays in the range 0 to
            // 4.
            int[] colors = new int[]{requireActivity().getResources().getColor(2131034178),
                    requireActivity().getResources().getColor(2131034176),
                    requireActivity().getResources().getColor(2131034177),
                    requireActivity().getResources().getColor(2131034179),
                    requireActivity().getResources().getColor(2131034180)};

            int colorIndex = 0;
            for (PhoneNumber recipient : recipients) {
                Uri photoUri = ContactResolver.getInstance().getPhotoUri(recipient);
                String name = ContactResolver.getInstance().getCachedName(recipient);
                // Both dp sizes are converted to pixels for the current screen density before the
                // drawable is built.
                ContactAvatarDrawable marker = new ContactAvatarDrawable(photoUri, name,
                        AppStyles.dpToPx(requireActivity(), 16.0F),
                        AppStyles.dpToPx(requireActivity(), 4.0F),
                        colors[colorIndex]);
                participantMarkers.put(recipient, marker);

                // only markers that use a color advance the index; after the last color it starts over
                if (marker.colorOnly) {
                    // For example, six color-only markers take indexes 0, 1, 2, 3, 4, 0, while a
                    // marker that is not color-only leaves the index unchanged, so the next marker
                    // gets the same color.
                    if (colorIndex == 4) {
                        colorIndex = 0;
                    } else {
                        colorIndex++;
                    }
                }
            }
        }

        imageGetter = new EmojiImageGetter2(this);
        // we need this so we can tell android we have menu items
        this.setHasOptionsMenu(true);

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, a display 1080 pixels wide gives 648, and the int cast truncates any
        // fraction.
        maxImageWidth = (int) (metrics.widthPixels * (0.6));

        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // EXTRA_LOCAL_ONLY asks for images already on the device; hasImagePicker is true only if
        // some activity resolves this intent.
        pickImageIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        hasImagePicker = pickImageIntent.resolveActivity(requireActivity().getPackageManager()) != null;

        hasCamera = requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || requireActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

        // These branches only log which attachment choices are unavailable; they change no state.
        if (!hasImagePicker && !hasCamera) {
            FileLogger.logVerbose("Attachments disabled because no image picker activity or camera was found");
        } else if (!hasImagePicker) {
            FileLogger.logVerbose("'Attach Existing Picture' disabled because an image picker activity could not be found.");
        } else if (!hasCamera) {
            FileLogger.logVerbose("'Attach New Picture' disabled because no camera was found.");
        }
    }

    @Subscribe
    public void onBulkMessageUpdate(BulkMessageUpdateEvent event) {
        // The count is refreshed before notifyDataSetChanged so the list redraws against the new
        // size. The line update is skipped until the fragment is resumed.
        if (adapter != null) {
            adapter.refreshCount();
            adapter.notifyDataSetChanged();
            if (isResumed()) // might not be attached just yet...
                NumberManager.getInstance().getLineByNumber(conversation.getTitle()).deleteConversationItem(conversation);
        }
    }

    @Subscribe
    public void onNewMessageEvent(NewMessageEvent event) {
        // Same refresh as onBulkMessageUpdate, taken when a new message arrives.
        if (adapter != null) {
            adapter.refreshCount();
            adapter.notifyDataSetChanged();
            if (isResumed()) // might not be attached just yet...
                NumberManager.getInstance().getLineByNumber(conversation.getTitle()).deleteConversationItem(conversation);
        }
    }

    @Subscribe
    public void onCallStatusChanged(CallStatusEvent event) {
        // The menu is rebuilt only once no call is active, and onPrepareOptionsMenu then picks the
        // icon for the idle state.
        if (CallManager.getInstance().getActiveCall() == null) {
            requireActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        FileLogger.logWarning("ConversationFragment.onreateContextMenu");
        menu.add(0, 0, 0, "Copy");
    }

    /**
     * Item ids here match onOptionsItemSelected: 0 places or shows a call, 2 opens conversation
     * details, 3 deletes the conversation.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The call item is added only for exactly one recipient, because the call branch dials the
        // first number in the set.
        if (recipients.size() == 1) {
            // add the call option if we only have 1 number
            MenuItem menuItem = menu.add(Menu.NONE, 0, 0, 2131820658);
            // The icon depends on whether a call is active; onPrepareOptionsMenu repeats the same
            // choice and tint each time the menu is invalidated.
            Drawable d = ResourcesCompat.getDrawable(getResources(), CallManager.getInstance().getActiveCall() == null ? 2131165581 : 2131165602, null);
            if (d != null) {
                d.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
                menuItem.setIcon(d);
            }
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        MenuItem infoItem = menu.add(Menu.NONE, 2, 2, 2131820803);
        infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        MenuItem delete = menu.add(Menu.NONE, 3, 3, 2131820786);
        Drawable d1 = ResourcesCompat.getDrawable(getResources(), 2131165640, null);
        if (d1 != null) {
            d1.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
            delete.setIcon(d1);
        }
        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Called before the view exists because it needs only the recipients set up in onCreate.
        updateTitle();

        adapter = new ConversationAdapter(this);
        this.conversationView = new ConversationView(requireActivity(), recipients);

        this.conversationView.getListView().setAdapter(adapter);
        // Multiple choice lets several message rows be checked at once.
        this.conversationView.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.conversationView.getListView().setDividerHeight(AppStyles.dpToPx(requireActivity(), 12));

        // a restricted view gets no compose controls
        if (!this.conversationView.tenDlcRestricted) {
            // With no conversation there is no draft to load, so the activity finishes and the
            // bare view is returned without compose listeners.
            if (conversation == null) {
                requireActivity().finish();
                return this.conversationView;
            }

            // Send starts disabled; afterTextChanged enables it once there is text or an
            // attachment.
            this.conversationView.getSendButton().setOnClickListener(new FragmentActionClickListener(this, 0));
            this.conversationView.getSendButton().setEnabled(false);
            this.conversationView.getMessageInput().addTextChangedListener(this);

            this.conversationView.setRemoveAttachmentOnClickListener(new VoicemailContactClickListener(this, 0));

            // The draft is keyed by the thread id, which is the same key onPause and
            // clearAttachment save under.
            this.draft = ComposeDraft.loadDraft(conversation.getThreadId());
            this.conversationView.getMessageInput().setText(this.draft.text);
            if (this.draft.attachment != null) {

                // The preview depends on the MIME type. A GIF file is set directly, other images
                // are loaded by a background LoadConversationImageTask, and anything else shows an
                // icon for its media type.
                String contentType = this.draft.mimeType;
                // gif is tested first because a type such as image/gif also contains "image" and
                // would otherwise take the background path.
                if (contentType.contains("gif")) {
                    this.conversationView.setAttachmentImage(draft.attachment);
                } else if (contentType.contains("image")) {
                    Line2App.postToBackground(new LoadConversationImageTask(this));
                } else {
                    if (this.conversationView != null) {
                        final Bitmap b = AttachmentUtils.getTypeIcon(AttachmentUtils.getMediaTypeCode(draft.attachment, draft.mimeType, null));
                        this.conversationView.setAttachmentImage(b);
                    }
                }
            }

            if (this.conversationView != null) {
                this.conversationView.setInsertAttachmentOnClickListener(new AttachmentMenuClickListener(this));
            }
        }

        // make sure the view is instantiated and its whole tree is populated before trying to select the listview
        this.conversationView.getListView().post(new ConversationScrollTask(this));
        return this.conversationView;
    }

    /**
     * One shared instance, so onMessageDeleted can cancel a refresh that is already queued before
     * it posts a new one.
     */
    private final Runnable refreshRunnable = new FragmentUpdateTask(this, 0);

    @Subscribe
    public void onMessageDeleted(MessageDeletedEvent event) {
        // Deletions in other threads are ignored.
        if (event.threadId != conversation.getThreadId()) {
            return;
        }

        Handler handler = Line2App.getInstance().getBackgroundHandler();
        // Removing and then posting with a 2000 ms delay merges bursts: deletions at 0 ms and 500
        // ms leave a single refresh at 2500 ms.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 2000);
    }

    @Subscribe
    public void onMessageDeleteFailed(MessageDeleteFailedEvent event) {
        // The failed message is shown in the list again before the error dialog appears.
        adapter.showItem(event.message.getId());
        DialogFactory.createMessageDialog(2131821531, 2131820791, requireActivity()).show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened from a notification, Up returns to Line2Activity on tab 3. CLEAR_TOP with
                // NEW_TASK brings an existing instance forward instead of stacking a new one, and
                // this activity is finished in either case.
                ConversationActivity activity = (ConversationActivity) requireActivity();
                if (activity.fromNotification) {
                    Intent startIntent = new Intent(requireActivity(), Line2Activity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.putExtra(IntentExtras.TAB_INDEX, 3);
                    startActivity(startIntent);
                }
                requireActivity().finish();
                break;
            case 2:
                // The details fragment gets the same conversation id in its own arguments.
                ConversationDetailsFragment newFragment = new ConversationDetailsFragment();
                Bundle args = new Bundle();
                args.putInt("ConversationId", conversationId);
                newFragment.setArguments(args);

                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // Removing this fragment and adding details in one back-stack transaction lets
                // Back undo both steps and bring this fragment back.
                transaction.remove(this);
                transaction.add(android.R.id.content, newFragment, "ConversationDetails");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack("ConversationDetails");
                transaction.commit();
                break;
            case 3:
                // A registered line gets the delete dialog. Otherwise a confirmation dialog is
                // shown and kept in pendingDialog so an authentication result can dismiss it.
                if (NumberManager.getInstance().getLineByNumber(conversation.getTitle()).isRegistered()) {
                    ConversationFragment$DeleteConversationDialog deleteConversationDialog = new ConversationFragment$DeleteConversationDialog(conversation);
                    deleteConversationDialog.show(requireActivity().getSupportFragmentManager(), "deleteConversationDialog");
                } else {
                    pendingDialog = DialogFactory.createConfirmationDialog(requireActivity());
                    pendingDialog.show();
                }
                break;
            case 0:
                // Three paths follow: airplane mode without Wi-Fi, airplane mode with Wi-Fi while
                // warnings are enabled, and otherwise the call itself.
                if (AppKeyProvider.isAirplaneModeOn(requireActivity()) && !AppKeyProvider.isWifiConnected(requireActivity())) {
                    final String title = getString(2131820665);
                    final String message = getString(2131821520);
                    final String okText = getString(2131821426);
                    final DialogInterface.OnClickListener okListener = new ConfirmDialogClickListener(this, 0);
                    final String cancelText = getString(2131821240);
                    final DialogInterface.OnClickListener cancelListener = new DismissDialogClickListener();
                    AlertDialog dialog = DialogFactory.createStringDialog(title, message, okText, okListener, cancelText, cancelListener, requireActivity());
                    dialog.show();
                    break;
                } else if (AppKeyProvider.isAirplaneModeOn(requireActivity()) && AppKeyProvider.isWifiConnected(requireActivity()) && AppPreferences.getInstance().isWarningEnabled()) {
                    final String title = getString(2131820665);
                    final String message = getString(2131821494);
                    final String okText = getString(2131821426);
                    final DialogInterface.OnClickListener okListener = new OpenLine2ActivityClickListener(this);
                    final String cancelText = getString(2131821240);
                    final DialogInterface.OnClickListener cancelListener = new DismissDialogListener2(this, 0);
                    AlertDialog dialog = DialogFactory.createStringDialog(title, message, okText, okListener, cancelText, cancelListener, requireActivity());
                    dialog.show();
                    break;
                } else {
                    // When not ready, call permission is requested through whichever host activity
                    // type is present; any other host gets nothing.
                    if (CallStateChecker.isReady()) {
                        if (CallManager.getInstance().getActiveCall() == null) {
                            // Dials the first number in recipients, which is the only number when
                            // the menu offered this item.
                            CallManager.getInstance().placeCall(recipients.iterator().next());
                        } else {
                            // With a call already active, the in-call screen is opened instead of
                            // placing a second call.
                            Intent intent = new Intent(requireActivity(), InCallActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (requireActivity() instanceof ConversationActivity) {
                            ConversationActivity conversationActivity = (ConversationActivity) requireActivity();
                            conversationActivity.requestCallPermission();
                        } else if (requireActivity() instanceof Line2Activity) {
                            Line2Activity line2Activity = (Line2Activity) requireActivity();
                            line2Activity.requestCallPermission();
                        }
                        break;
                    }
                }
        }

        // Every case falls through to the superclass, so this method returns whatever Fragment's
        // default returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // -1 clears the id that onResume set. The draft is saved only if onCreateView created one,
        // which it does only for unrestricted views with a conversation.
        AppPreferences.getInstance().setActiveConversationId(-1);

        // save draft
        if (draft != null)
            this.draft.saveDraft(conversation.getThreadId());
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            // findItem returns null when the call item was never added, that is, when there is not
            // exactly one recipient.
            MenuItem callItem = menu.findItem(0);
            if (callItem != null) {
                Drawable d = ResourcesCompat.getDrawable(getResources(), CallManager.getInstance().getActiveCall() == null ? 2131165581 : 2131165602, null);
                if (d != null) {
                    d.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_IN);
                    callItem.setIcon(d);
                }
                callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }

    @Subscribe
    public void onReadContactsPermissionGranted( ReadContactsPermissionGrantedEvent event ) {
        // The title is rebuilt now that contact names can be read; the list is redrawn only when
        // the conversation has several participants.
        updateTitle();

        if (recipients.size() > 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Marks this thread as the active conversation until onPause resets the id to -1.
        AppPreferences.getInstance().setActiveConversationId(conversation.getThreadId());

        // Update the menu
        requireActivity().invalidateOptionsMenu();
    }

    @Subscribe
    public void onSendMessageFailed(MessageSendFailedEvent ev) {
        AlertDialog dialog;

        LaxResponse response = ev.response;

        FileLogger.logWarning("ConversationFragment:onSendMessageFailed");
        // Send, progress and remove-attachment controls are restored first, so the user can retry
        // whichever dialog follows.
        if (conversationView != null) {
            conversationView.getSendButton().setEnabled(true);
            conversationView.setShowIndeterminateProgressBar(false);
            conversationView.setRemoveAttachmentEnabled(true);
        }

        ResultCode code = ev.response.getResult();
        // For partial or total failures, the overall code is replaced by the first per-recipient
        // code that is not Success. For example, results [Success, A, B] report A; with all
        // Success the overall code is kept.
        if (code == ResultCode.SmsPartialSendFailure || code == ResultCode.SmsTotalSendFailure) {
            // report the first recipient result that was not a success
            for (Object result : response.getSendResults()) {
                ResultCode scode = (ResultCode) result;
                if (scode != ResultCode.Success) {
                    code = scode;
                    break;
                }
            }
        }

        // the cases are ResultCode ordinals
        switch (code.ordinal()) {
            case 3:
                dialog = DialogFactory.createMessageDialog(2131820752, 2131821417, requireActivity());
                break;
            // Kept in pendingDialog, like the delete confirmation, so
            // onAuthenticationStatusChanged can dismiss it.
            case 6:
                dialog = DialogFactory.createConfirmationDialog(requireActivity());
                pendingDialog = dialog;
                break;
            case 75:
                // The Line2UP platform gets a fixed message, while other platforms get one that
                // embeds the theme's support contact.
                if (NumberManager.getInstance().getPlatform().source != PlatformConfig.Line2UP) {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821069, NumberManager.getInstance().getThemeOrDefault().getSupportContact()), requireActivity());
                } else {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                }
                break;
            case 77:
                if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                // Billing is checked first: accountStatus 2 gets its own message, a plan without
                // includesVoicemail opens an upgrade screen, and anything else gets a message with
                // the support contact.
                SubscriptionInfo info = NumberManager.getInstance().getLineByNumber(conversation.getTitle()).getBillingInfo();
                if (info != null && info.accountStatus == 2) {
                    dialog = DialogFactory.createTitleMessageDialog("", getString(2131821419, NumberManager.getInstance().getThemeOrDefault().getSupportContact()), requireActivity());
                } else if (!NumberManager.getInstance().getLineByNumber(conversation.getTitle()).getPlan().includesVoicemail) {
                    Intent redirectToWallet = DialogFactory.createUpgradeDialogIntent(2131820953, 2131820952, requireActivity());
                    startActivity(redirectToWallet);
                    // Returns because this path builds no dialog, so the shared show call below
                    // must be skipped.
                    return;
                } else {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821387), getString(2131821070, NumberManager.getInstance().getThemeOrDefault().getSupportContact()), requireActivity());
                }
                break;
            case 78:
                dialog = DialogFactory.createMessageDialog(0, 2131821064, requireActivity());
                break;
            case 79:
                // Only subcode 2118 switches to the HTML dialog; every other subcode gets the
                // plain message.
                if (response.getSubCode() == 2118) {
                    dialog = DialogFactory.createHtmlDialog(2131821061, requireActivity());
                } else {
                    dialog = DialogFactory.createMessageDialog(0, 2131821418, requireActivity());
                }
                break;
            case 80:
                if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                // Both branches open an upgrade screen and return, so this case never reaches the
                // shared show call.
                if (!NumberManager.getInstance().getLineByNumber(conversation.getTitle()).getPlan().includesVoicemail) {
                    Intent redirectToFreeTokens = DialogFactory.createUpgradeDialogIntent(2131821576, 2131821454, requireActivity());
                    startActivity(redirectToFreeTokens);
                    return;
                } else {
                    Intent redirectToWallet = DialogFactory.createUpgradeDialogIntent(2131820953, 2131820952, requireActivity());
                    startActivity(redirectToWallet);
                    return;
                }
            case 81:
                dialog = DialogFactory.createMessageDialog(0, 2131821031, requireActivity());
                break;
            case 82:
                dialog = DialogFactory.createMessageDialog(0, 2131820883, requireActivity());
                break;
            case 83:
                dialog = DialogFactory.createMessageDialog(0, 2131821515, requireActivity());
                break;
            case 84:
                dialog = DialogFactory.createMessageDialog(0, 2131821190, requireActivity());
                break;
            case 85:
                dialog = DialogFactory.createMessageDialog(0, 2131821526, requireActivity());
                break;
            case 86:
                if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                } else {
                    dialog = DialogFactory.createMessageDialog(0, 2131820955, requireActivity());
                }
                break;
            case 87:
                dialog = DialogFactory.createMessageDialog(0, 2131820956, requireActivity());
                break;
            case 88:
                dialog = DialogFactory.createMessageDialog(0, 2131820584, requireActivity());
                break;
            default:
                // Unlisted codes show a generic message that includes the support contact and the
                // numeric code, so different failures can be told apart.
                dialog = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821539, NumberManager.getInstance().getThemeOrDefault().getSupportContact(), code.code), requireActivity());
        }

        dialog.show();
    }

    @Subscribe
    public void onSendMessageSucceeded(MessageReceivedEvent response) {
        // A successful send clears the compose area and disables Send again until new text or an
        // attachment is added.
        if (conversationView != null) {
            conversationView.getMessageInput().setText(null);
            conversationView.setAttachmentImage((Bitmap) null);
            conversationView.setRemoveAttachmentEnabled(true);
            conversationView.setShowIndeterminateProgressBar(false);
            conversationView.getSendButton().setEnabled(false);
        }

        // A fresh empty draft is saved over the old one, so reopening the thread starts with
        // nothing composed.
        draft = new ComposeDraft();
        draft.saveDraft(conversation.getThreadId());
    }

    public final void openAttachment(Message2 message) {
        Intent attachmentIntent = new Intent();
        attachmentIntent.setAction(Intent.ACTION_VIEW);

        String fileName = message.getFileName();
        // Takes the text after the last dot, so "photo.JPG" gives "JPG". With no dot, lastIndexOf
        // returns -1 and the whole file name becomes the extension.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back for the x-vcard extension in any letter case when MimeTypeMap knows no type
        // for it; any other unknown extension leaves the type null.
        if (mimeType == null && extension.equalsIgnoreCase("x-vcard"))
            mimeType = "text/x-vcard";

        // The authority, package name plus ".fileprovider", matches the one launchCamera uses. The
        // grant flags let the receiving app open the file through the content URI.
        attachmentIntent.setDataAndType(FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".fileprovider", message.getAttachmentFile()), mimeType);
        attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        attachmentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Checking resolveActivity first avoids an ActivityNotFoundException and shows a toast
        // instead.
        if (attachmentIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivity(attachmentIntent);
        } else {
            Toast.makeText(requireActivity(),
                    "No application was found to handle the attachment file type",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) { return; } // canceled

        // 2: camera capture, 1: picked image, 3: picked content
        if (requestCode == 2 || requestCode == 1) {
            Uri uri;
            if (requestCode == 2) {
                // The media scanner broadcast makes the new photo visible to other apps; the
                // capture URI then comes from cameraImageUri.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(cameraImageUri);
                requireActivity().sendBroadcast(intent);
                uri = cameraImageUri;
            } else { //other apps
                uri = data.getData();
            }

            AppPreferences appPref = AppPreferences.getInstance();
            // The URI is passed through AppPreferences, and the preview fragment is added without
            // arguments.
            appPref.setAttachmentUri(uri.toString());
            AttachmentPreviewFragment frag = new AttachmentPreviewFragment();
            FragmentManager fm = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.content, frag, "AttachmentPreview");
            ft.commit();
        }
        else if (requestCode == 3) {
            ContentResolver contentResolver = requireActivity().getContentResolver();
            Uri uri = data.getData();
            // The MIME type comes from the ContentResolver. prepareAttachment takes the URI and
            // type, and attachmentCallback is the callback handed to it.
            String type = contentResolver.getType(uri);
            AttachmentUtils.prepareAttachment(contentResolver, uri, attachmentCallback, type);
        }
    }

    final void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a "Line2" folder under the shared Pictures directory, which is created if
        // it is missing.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Line2");
        if (!storageDir.isDirectory()) {
            storageDir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "mms_attachment_" + timeStamp;
        File imageFile = null;
        try {
            // createTempFile inserts a generated number between the mms_attachment_ timestamp
            // prefix and ".jpg", so two captures in the same second still get different files.
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the file could not be created, no camera is opened and nothing is shown to the user.
        if (imageFile == null) { return; }

        cameraImageUri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".fileprovider", imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Request code 2 is the camera branch in onActivityResult.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            FileLogger.logThrowable("ConversationFragment No activity found to handle attach picture intent", e);
        }
    }

    static void launchCameraIfAvailable(ConversationFragment self) {
        // When checkCameraPermission returns false, this method does nothing more. When it returns
        // true, a device with no camera of any kind gets a toast.
        if (((Line2FragmentActivity) self.requireActivity()).checkCameraPermission()) {
            boolean deviceHasCamera = self.requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            if (deviceHasCamera) {
                self.launchCamera();
            } else {
                Toast.makeText(self.requireActivity(), 2131820691, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    static void clearAttachment(ConversationFragment fragment) {
        if (fragment.conversationView != null) {
            fragment.conversationView.setAttachmentImage((Bitmap) null);
            String text = fragment.draft.text;
            // With the attachment gone, Send stays enabled only if the draft has non-empty text.
            fragment.conversationView.getSendButton().setEnabled(text != null && !text.isEmpty());
        }
        // The file is read before the draft fields are cleared, because the background
        // MessageUpdateTask still needs it after the draft no longer refers to it.
        File draftFile = fragment.draft.attachment;
        fragment.draft.attachment = null;
        fragment.draft.mimeType = null;
        //save draft here
        fragment.draft.saveDraft(fragment.conversation.getThreadId());
        Line2App.postToBackground(new MessageUpdateTask(fragment, draftFile, 0));
    }

    static void sendMessage(ConversationFragment fragment) {
        // Send and remove-attachment stay disabled until onSendMessageFailed or
        // onSendMessageSucceeded turns them back on.
        fragment.conversationView.getSendButton().setEnabled(false);
        fragment.conversationView.setRemoveAttachmentEnabled(false);
        // A LinkedList copy of recipients is passed, so the line gets its own list apart from the
        // fragment's set.
        NumberManager.getInstance().getLineByNumber(fragment.conversation.getTitle()).sendMessage(fragment.draft.text, fragment.draft.attachment, fragment.draft.mimeType, new LinkedList<>(fragment.recipients));
        fragment.conversationView.setShowIndeterminateProgressBar(true);
    }

    @Subscribe
    public void onPlaceCallResult(PlaceCallResultEvent event) {
        // Result 1 shows nothing; every other result gets a dialog from createResultDialog.
        if (event.result != 1) {
            AlertDialog dialog = DialogFactory.createResultDialog(event.result, requireActivity());
            dialog.show();
        }
    }

    @Subscribe
    public void onAllMessagesDeleted(AllMessagesDeletedEvent event) {
        requireActivity().finish();
    }

    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent event) {
        ((AppCompatActivity) requireActivity()).setSupportProgressBarIndeterminateVisibility(false);
        // The progress indicator is always hidden, but a dialog appears only while the fragment is
        // visible. Status 1 also dismisses a showing pendingDialog, status 4 shows nothing, and
        // any other status shows the second message pair.
        if (isVisible()) {
            int titleId;
            int messageId;
            if (event.status == 1) {
                if (pendingDialog != null && pendingDialog.isShowing()) {
                    pendingDialog.dismiss();
                }
                titleId = 2131821017;
                messageId = 2131821018;
            } else if (event.status == 4) {
                return;
            } else {
                titleId = 2131821015;
                messageId = 2131821016;
            }
            AlertDialog dialog = DialogFactory.createMessageDialog(titleId, messageId, requireActivity());
            dialog.show();
        }
    }

    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        // Same refresh as onReadContactsPermissionGranted, run after contact data changes.
        updateTitle();

        if (recipients.size() > 1) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onConversationDeleted(ConversationDeletedEvent event) {
        if (conversation == null) { return; }

        // From a notification, any deletion event returns to Line2Activity on tab 3. Otherwise
        // only the event for this thread finishes the activity.
        if (ConversationActivity.fromNotification) {
            Intent startIntent = new Intent(requireActivity(), Line2Activity.class);
            startIntent.putExtra(IntentExtras.TAB_INDEX, 3);
            startActivity(startIntent);
            requireActivity().finish();
        } else {
            if (event.conversationId == conversation.getThreadId()) {
                requireActivity().finish();
            }
        }
    }

    private void updateTitle() {
        // One recipient uses the contact name for its normalized digits, or else the formatted
        // number. Several recipients are joined with ", ", and none gives "?".
        if (recipients == null) { return; }

        String text;
        if (recipients.size() == 1) {
            PhoneNumber number = recipients.iterator().next();
            if (number == null) { return; }
            text = ContactResolver.getInstance().getNameForNumber(number.getNormalizedDigits());
            if (text == null) {
                text = number.getFormattedNumber();
            }
        } else if (recipients.size() > 1) {
            text = "";
            for (PhoneNumber recipient : recipients) {
                String name = ContactResolver.getInstance().getCachedName(recipient);
                if (name != null) {
                    text += name + ", ";
                } else {
                    text += recipient.getFormattedNumber() + ", ";
                }
            }
            // Drops the last ", ": names "A" and "B" build "A, B, ", which becomes "A, B".
            text = text.substring(0, text.length() - 2);
        } else {
            text = "?";
        }

        try {
            ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            // A missing action bar throws here, is caught and logged, and leaves the title
            // unchanged.
            Objects.requireNonNull(supportActionBar);
            supportActionBar.setTitle(text);
        } catch (NullPointerException e) {
            FileLogger.logThrowable("Error while setting title to getSupportActionBar...", e);
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Reloaded on every start so the list works from current database data; a null result
        // finishes the activity.
        conversation = CommDatabase.getInstance().getConversation(conversationId);
        if (conversation == null) {
            requireActivity().finish();
        }

        adapter.refreshCount();
        adapter.notifyDataSetChanged();

        // Registered here and unregistered in onStop, so bus events reach this fragment only while
        // it is started.
        Line2App.registerEvent(this);

        Line2App.postToBackground(new FragmentUpdateTask(this, 0));

        Analytics2.logScreenView(requireActivity(), "Conversation");

        // An optional "MessageId" argument picks a row to scroll to; -1 means none.
        long messageId = -1;
        if (getArguments() != null)
            messageId = getArguments().getLong("MessageId", -1);

        if (messageId != -1 && adapter != null) {
            for (int i=0; i < adapter.getCount(); i++) {

                if (adapter.getItem(i) == null)
                    continue;

                // Rows that are not Message2 objects are skipped, and for the rest only the id is
                // compared with messageId.
                boolean isIndicator;
                long id;
                isIndicator = adapter.getItem(i) instanceof Message2;
                // Only a row that is a Message2 is cast; any other row is skipped below.
                id = isIndicator ? ((Message2) adapter.getItem(i)).getId() : -1;

                if (!isIndicator || id != messageId) {
                    continue;
                }

                // The loop does not break, so if several rows matched, the last one would stay
                // selected.
                conversationView.getListView().setSelection(i);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Line2App.unregisterEvent(this);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.conversationView != null) {
            // Send is enabled when there is text or an attachment, so an empty message with an
            // attached file can still be sent.
            int length = conversationView.getMessageInput().length();
            this.conversationView.getSendButton().setEnabled(length != 0 || draft.attachment != null);
            // The draft text is kept in sync on every edit, which is what onPause later saves.
            draft.text = this.conversationView.getMessageInput().getText().toString();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    /**
     * Ids recorded by onSuccess for messages that were visible when they were updated.
     */
    final ArrayList<Long> updatedMessageIds = new ArrayList<>();

    @Override
    public final void onSuccess(Object object) {
        // Only visible positions are scanned, using conversation.messageAt for each one. An update
        // for a message that is scrolled out of view records nothing and does not refresh the
        // list.
        Message2 message = (Message2) object;
        if (conversationView != null) {
            int top = conversationView.getListView().getFirstVisiblePosition();
            int bottom = conversationView.getListView().getLastVisiblePosition();
            for (int position = top; position <= bottom; position++) {
                Message2 nextMessage = conversation.messageAt(position);
                if (nextMessage != null && nextMessage.getId() == message.getId()) {
                    updatedMessageIds.add(nextMessage.getId());
                    adapter.refreshCount();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public final void onFailure(Object result, String message) {
        // Scans the same visible range as onSuccess but records no id; it only refreshes the list
        // when the failed message is on screen.
        Message2 failedMessage = (Message2) result;
        if (conversationView != null) {
            int top = conversationView.getListView().getFirstVisiblePosition();
            int bottom = conversationView.getListView().getLastVisiblePosition();
            for (int position = top; position <= bottom; position++) {
                Message2 currentMessage = conversation.messageAt(position);
                // Null entries are skipped here instead of throwing.
                if (currentMessage == null || failedMessage == null) {
                    continue;
                }
                if (currentMessage.getId() == failedMessage.getId()) {
                    adapter.refreshCount();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public final void onComplete() {
        // Do nothing
    }

    /**
     * The callback passed to AttachmentUtils.prepareAttachment for content picked with request
     * code 3.
     */
    final MediaConversionCallback attachmentCallback = new AttachmentStagingCallback(this);
}
