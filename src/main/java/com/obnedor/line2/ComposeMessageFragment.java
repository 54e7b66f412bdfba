/*
 * Runs the screen for writing a new message and keeps a ComposeDraft in step with what the user
 * enters. onCreate seeds the draft from intent extras, and onCreateView rebuilds the
 * ComposeMessageView from it. Recipient, text and attachment changes update the draft, and
 * updateSendButton decides whether sending is allowed. sendMessage hands the recipients, text and
 * attachment to a line's sendMessage and locks the inputs. EventBus events, subscribed only
 * between onStart and onStop, report the outcome: success opens the conversation, while failure
 * unlocks the inputs and shows a dialog chosen from the ResultCode. Attachments and contacts come
 * back through onActivityResult.
 */
package com.obnedor.line2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.theme.ThemeManager;
import app.ui.AppStyles;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ResultCode;
import app.api.LaxResponse;
import org.greenrobot.eventbus.Subscribe;
import app.database.AppConfig;
import app.database.PlatformConfig;
import app.database.AppPreferences;
import app.database.ComposeDraft;
import app.database.IntentExtras;
import app.database.SubscriptionInfo;
import com.obnedor.line2.events.ActiveAccountChangedEvent;
import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.CameraPermissionEvent;
import com.obnedor.line2.events.CameraStoragePermissionEvent;
import com.obnedor.line2.events.ExternalStoragePermissionEvent;
import com.obnedor.line2.events.MessageReceivedEvent;
import com.obnedor.line2.events.MessageSendFailedEvent;
import com.obnedor.line2.analytics.Analytics2;
import app.ui.ComposeListener;

import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.ui.ErrorMessageDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Compose screen for a new message. Every edit is written to the ComposeDraft stored under slot
 * -1, which is also where the view reloads from, so the draft outlives a view rebuild. The draft
 * is reset to an empty one on destroy (except for a configuration change), on a successful send
 * and on the discard menu item.
 */
public class ComposeMessageFragment extends Fragment implements ComposeListener {

    /**
     * Feeds the recipient suggestion list; updateSuggestions hides the list whenever this adapter
     * is empty.
     */
    ComposeRecipientAdapter recipientAdapter;
    /**
     * In-memory copy of the stored draft, loaded in onCreateView and replaced by a fresh
     * ComposeDraft wherever the draft is reset; updateSendButton and addPendingRecipient read it,
     * so it must be set before they run.
     */
    ComposeDraft draft;
    /**
     * Null until onCreateView builds it, which is why several methods return early or skip work
     * when it is null.
     */
    ComposeMessageView messageView;
    /**
     * FileProvider URI that launchCamera asks the camera to write to; onActivityResult reads it
     * back for request code 2, because the camera result carries no URI of its own here.
     */
    private Uri captureUri;
    /**
     * Kept so that onAuthenticationStatusChanged can dismiss the confirmation dialog opened by a
     * send failure.
     */
    private AlertDialog confirmationDialog = null;
    AlertDialog pendingDialog = null;
    /**
     * Choice dialog shown when a picked contact has more than one phone number.
     */
    AlertDialog recipientListDialog = null;
    /**
     * Set in onCreate from whether a gallery pick intent resolves and whether the device reports a
     * camera.
     */
    boolean hasImagePicker = false, hasCamera = false;
    /**
     * Sender number from EXTRA_FROM_NUMBER. It is read in onCreateView and cleared on an account
     * change; sendMessage prefers the line matching it.
     */
    private String targetNumber = null;


    /**
     * True only while onCreateView runs, so that checkTenDlcRestriction ignores recipient
     * callbacks arriving while the view is being built.
     */
    private boolean viewReloading = false;

    /**
     * Drops the draft's attachment. If the message box still holds only the text prefilled by the
     * intent, that text goes too, compared trimmed and ignoring case. Example: extra "Hello" and
     * input " hello " gives "hello", which matches, so the box is cleared. draft.attachment must
     * be non-null when this is called.
     */
    static void discardAttachment(ComposeMessageFragment composeFragment) {
        if (composeFragment.messageView != null) {
            composeFragment.messageView.setAttachmentImage((Bitmap) null);

            Intent i = composeFragment.requireActivity().getIntent();
            if (i != null) {
                String draftText = i.getStringExtra(IntentExtras.EXTRA_MESSAGE_TEXT);
                if (draftText != null && draftText.length() != 0) {
                    String existingText = composeFragment.messageView.getMessageInput().getText().toString().trim();
                    if (existingText.equalsIgnoreCase(draftText)) {
                        composeFragment.messageView.getMessageInput().setText("");
                    }
                }
            }
        }

        // The File is copied out before the draft fields are cleared, so the background task still
        // receives the old file after draft.attachment becomes null.
        File deadFile = new File(composeFragment.draft.attachment.getAbsolutePath());
        composeFragment.draft.attachment = null;
        composeFragment.draft.mimeType = null;
        composeFragment.draft.saveDraft(-1);
        // Posts the old file to BackgroundTask2 on a background thread, with 1 as its first
        // argument.
        Line2App.postToBackground(new BackgroundTask2(1, composeFragment, deadFile));

        // mimeType is now null, so send stays enabled only if the draft still has both recipients
        // and text.
        composeFragment.updateSendButton(false);
    }

    /**
     * Turns an attachment type code into a preview. Code 0 hands the file to ComposeAttachmentTask
     * on a background thread. Code 1 shows the file itself as the image. Codes 2 to 9 show a
     * generic icon from AttachmentUtils.getTypeIcon. Any other code, such as the -1 default from
     * onCreate, shows nothing. In onCreate the view does not exist yet, so only code 0 does
     * anything there; onCreateView later draws the preview from the draft.
     */
    final void applyAttachment(int type, File attachmentFile) {
        switch (type) {
            case 0:
                Line2App.postToBackground(new ComposeAttachmentTask(this, attachmentFile, 0));
                break;
            case 1:
                if (this.messageView != null) {
                    this.messageView.setAttachmentImage(attachmentFile);
                    updateSendButton(false);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                if (this.messageView != null) {
                    Bitmap typeIcon = AttachmentUtils.getTypeIcon(type);
                    this.messageView.setAttachmentImage(typeIcon);
                    updateSendButton(false);
                }
        }
    }

    /**
     * Reached after a permission grant event. If the intent has a shared-URI extra and it is
     * non-null, SharedUriTask resolves it on a background thread with the intent's MIME type. With
     * no such extra it opens the camera instead. An extra that is present but null does nothing.
     */
    private void loadSharedAttachment() {
        Intent intent = requireActivity().getIntent();
        if (intent.hasExtra(IntentExtras.EXTRA_SHARED_URI)) {
            Uri sharedAttachmentUri = requireActivity().getIntent().getParcelableExtra(IntentExtras.EXTRA_SHARED_URI);
            if (sharedAttachmentUri != null) {
                String existingMimeType = intent.getStringExtra(IntentExtras.EXTRA_SHARED_MIME_TYPE);
                Line2App.postToBackground(new SharedUriTask(this, existingMimeType, sharedAttachmentUri));
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Starts the camera app to write a JPEG into a subfolder of the public Pictures directory. The
     * file name is "mms_attachment_" plus a yyyyMMdd_HHmmss timestamp; createTempFile adds its own
     * unique suffix before ".jpg".
     */
    final void launchCamera() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File photoDirectory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Line2");
        if (!photoDirectory.isDirectory()) {
            // The result of mkdirs is ignored. If the folder still cannot be used, createTempFile
            // throws, imageFile stays null and the method returns without starting the camera.
            photoDirectory.mkdirs();
        }

        String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        String imageFileName = "mms_attachment_" + timeStamp;

        File imageFile = null;
        try {
            //create a temporary file
            imageFile = File.createTempFile(imageFileName, ".jpg", photoDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (imageFile == null) {
            return;
        }

        //keep the target uri for onActivityResult
        this.captureUri = FileProvider.getUriForFile(this.requireActivity(), this.requireActivity().getPackageName() + ".fileprovider", imageFile);
        // "output" is the IMAGE_CAPTURE extra that tells the camera where to write the full-size
        // photo.
        cameraIntent.putExtra("output", this.captureUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 2 selects the capture branch in onActivityResult.
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * origin is "Add", "Remove" or "Refresh". The fragment is rebuilt through
     * showTenDlcRestrictionFragment when the last recipient has just been removed, or whenever the
     * view reports the banner should show. Nothing happens while the view is missing or still
     * being built in onCreateView.
     */
    private void checkTenDlcRestriction(String origin) {
        FileLogger.logWarning("10_DLC_RESTRICT isTenDlcViewReload is" + viewReloading);
        if (messageView != null && !viewReloading) {
            if ((origin.equalsIgnoreCase("Remove")
                    && messageView.getRecipientsInput().getItems().size()==0)
                    || messageView.shouldShowTenDlcBanner()) {
                showTenDlcRestrictionFragment();
            }
        }

    }

    /**
     * Proceeds only when the activity's camera permission check returns true. It then requires the
     * camera.any feature and otherwise shows a short toast instead of starting capture.
     */
    static void startCameraCapture(ComposeMessageFragment composeFragment) {
        if (((Line2FragmentActivity) composeFragment.requireActivity()).checkCameraPermission()) {
            if(composeFragment.requireContext().getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                composeFragment.launchCamera();
            } else {
                Toast.makeText(composeFragment.requireActivity(), 2131820691, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a send. A recipient still being typed is committed first, so it is included. With no
     * recipients, an error dialog is shown and nothing is locked. Otherwise the send button, both
     * inputs and the attachment clear button are disabled, and a progress bar is shown until
     * onSendMessageSucceeded or onSendMessageFailed runs.
     */
    static void sendMessage(ComposeMessageFragment composeFragment) {
        composeFragment.addPendingRecipient();

        List<String> recipients = (List) composeFragment.messageView.getRecipientsInput().getItems();
        if (recipients.isEmpty()) {
            ErrorMessageDialog dialog = new ErrorMessageDialog();
            Bundle args = new Bundle();
            args.putString("title", composeFragment.getString(2131821415));
            args.putString("error", composeFragment.getString(2131821289));
            dialog.setArguments(args);
            dialog.show(composeFragment.requireActivity().getSupportFragmentManager(), "sendMessageFailedDialog");
            return;
        }

        composeFragment.messageView.setSendButtonEnabled(false);
        composeFragment.messageView.setShowIndeterminateProgressBar(true);
        // Each recipient string is wrapped in a PhoneNumber in list order before being handed to
        // the line.
        LinkedList<PhoneNumber> numbers = new LinkedList<>();
        for (String number : recipients) {
            numbers.add(new PhoneNumber(number));
        }

        composeFragment.messageView.getMessageInput().setEnabled(false);
        composeFragment.messageView.getRecipientsInput().setEnabled(false);
        composeFragment.messageView.hideSuggestions();
        composeFragment.messageView.getAttachmentClearButton().setEnabled(false);

        // An explicit sender number from the intent wins over the current line. If no line matches
        // that number, the current line is used.
        Account selectedAccount = null;
        if (composeFragment.targetNumber != null && !composeFragment.targetNumber.isEmpty()) {
            selectedAccount = NumberManager.getInstance().getLineByNumber(composeFragment.targetNumber);
        }
        if (selectedAccount == null) {
            selectedAccount = NumberManager.getInstance().getCurrentLine();
        }
        // The text goes as typed, untrimmed. When there is no attachment, the MIME type is also
        // passed as null, so the two always travel together.
        selectedAccount.sendMessage(composeFragment.messageView.getMessageInput().getText().toString(),
                composeFragment.draft.attachment != null
                        ? composeFragment.draft.attachment
                        : null,
                composeFragment.draft.attachment != null
                        ? composeFragment.draft.mimeType
                        : null,
                numbers);

        ((AppCompatActivity) composeFragment.requireActivity()).setSupportProgressBarIndeterminateVisibility(true);
    }

    /**
     * Refreshes the send button, saves the new recipient list into the draft and title, then runs
     * the restriction check with origin "Add".
     */
    public final void onRecipientAdded() {
        updateSendButton(false);
        updateRecipientState();
        checkTenDlcRestriction("Add");
    }

    /**
     * The draft list is refreshed before the button is evaluated, so updateSendButton sees the
     * reduced list; removing the last recipient disables send and, through the "Remove" check,
     * rebuilds the fragment.
     */
    public final void onRecipientRemoved() {
        updateRecipientState();
        updateSendButton(false);
        checkTenDlcRestriction("Remove");
    }

    /**
     * Detaching and reattaching this fragment destroys and recreates its view, so onCreateView
     * runs again and rewires the view according to tenDlcRestrictionEnabled. The detach is
     * committed synchronously, so it has completed before the attach is committed.
     */
    public final void showTenDlcRestrictionFragment() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        try {
            // Both transactions are skipped once the manager has saved its state; the else branch
            // only logs.
            if(!fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.detach(this);
                transaction.commitNowAllowingStateLoss();
                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                transaction2.attach(this);
                transaction2.commitAllowingStateLoss();
            }
            else {
                FileLogger.logWarning("10_DLC_RESTRICT old fragment state is not saved");
            }
        } catch (Exception e) {
            FileLogger.logWarning("10_DLC_RESTRICT error while loading fragment "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Request codes: 1 takes the URI returned in data, 2 the camera capture, 3 prepares an
     * attachment from a returned content URI, and 4 reads phone numbers of a picked contact.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1 || requestCode == 2) {
            Uri attachmentUri;
            if (requestCode == 1) {
                attachmentUri = data.getData();
            } else {
                // Broadcasts a media scan of the captured file so that other apps can index the
                // new photo.
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(captureUri);
                requireActivity().sendBroadcast(mediaScanIntent);
                attachmentUri = captureUri;
            }

            if (attachmentUri != null) {
                // The preview fragment gets no arguments; the URI reaches it only through
                // AppPreferences, which is written before the fragment is added over
                // android.R.id.content.
                AppPreferences.getInstance().setAttachmentUri(attachmentUri.toString());
                AttachmentPreviewFragment dialog = new AttachmentPreviewFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(android.R.id.content, dialog, "AttachmentPreview");
                transaction.commit();

            } else {
                Toast.makeText(requireActivity(), 2131820626, Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 3) {
            // The MIME type is asked from the content resolver and passed, with the URI, to
            // AttachmentUtils.prepareAttachment, which reports back through
            // AttachmentStagingCallback3.
            ContentResolver cr = requireActivity().getContentResolver();
            Uri value = data.getData();
            String type = cr.getType(value);
            AttachmentUtils.prepareAttachment(cr, value, new AttachmentStagingCallback3(this), type);
        }
        if (requestCode == 4) {
            try {
                ArrayList<String> recipenPhnList = new ArrayList<>();
                Uri contactData = data.getData();
                // Reads the picked contact row. If HAS_PHONE_NUMBER parses to more than 0, every
                // NUMBER from the phone table whose CONTACT_ID equals the contact's _ID is
                // collected. A missing column at any step leaves the list empty.
                Cursor cursor = requireActivity().managedQuery(contactData, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int hasPhone = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    if (hasPhone != -1) {
                        String hasPhoneNumber = cursor.getString(hasPhone);
                        String id;

                        if (Integer.parseInt(hasPhoneNumber) > 0) {
                            int colomnIndexId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                            if (colomnIndexId != -1) {
                                id = cursor.getString(colomnIndexId);

                                Cursor phoneCursor = requireActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                while (phoneCursor.moveToNext()) {
                                    int columnIndexNumber = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    if (columnIndexNumber != -1) {
                                        String phnNumber = phoneCursor.getString(columnIndexNumber);

                                        recipenPhnList.add(phnNumber);
                                    }
                                }
                                phoneCursor.close();
                            }
                        }
                    }
                }

                // Several numbers open a choice dialog handled by RecipientSelectListener. Exactly
                // one is added straight to the recipients input. None shows a toast.
                if (!recipenPhnList.isEmpty()) {
                    if (recipenPhnList.size() > 1) {
                        recipientListDialog = DialogFactory.createArrayListDialog(requireActivity(), recipenPhnList, new RecipientSelectListener(this, recipenPhnList));
                        recipientListDialog.show();
                    } else {
                        messageView.getRecipientsInput().addItem(recipenPhnList.get(0));
                        updateSendButton(false);
                    }
                } else {
                    Toast.makeText(requireActivity(), 2131821196, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The title fails with NullPointerException when the activity has no action bar; that
            // case is logged and the rest of onCreate still runs.
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(2131821172);
        } catch (NullPointerException e) {
            FileLogger.logThrowable("Error while setting title to getSupportActionBar...", e);
            e.printStackTrace();
        }

        setHasOptionsMenu(true);

        // Extras are read only on a fresh creation; after a recreation the draft is already stored
        // and onCreateView reloads it.
        if (savedInstanceState == null) {
            Intent intent = requireActivity().getIntent();
            ComposeDraft draft = new ComposeDraft();

            String mssgRecipients = intent.getStringExtra(IntentExtras.EXTRA_RECIPIENTS);
            if (mssgRecipients != null && mssgRecipients.length() != 0) {
                List<String> recipients = new LinkedList<>();

                // Recipients are split on commas without trimming. For example, "555,777" gives
                // ["555", "777"], while "555, 777" keeps a leading space on the second number.
                if(!mssgRecipients.contains(",")) {
                    recipients.add(mssgRecipients);
                }
                else {
                    String[] recipArray = mssgRecipients.split(",");
                    for (int i = 0; i < recipArray.length; i++) {
                        recipients.add(recipArray[i]);
                    }
                }

                // Every extra is added to the same draft, which is saved after each one, so all
                // of them survive to onCreateView.
                draft.recipients = recipients;
                draft.saveDraft(-1);
            }

            String existingText = intent.getStringExtra(IntentExtras.EXTRA_MESSAGE_TEXT);
            if (existingText != null && existingText.length() != 0) {
                draft.text = existingText;
                draft.saveDraft(-1);
            }

            File existingFile = (File) intent.getSerializableExtra(IntentExtras.EXTRA_ATTACHMENT_FILE);
            Uri existingSharedUri = intent.getParcelableExtra(IntentExtras.EXTRA_SHARED_URI);
            // An attachment file extra takes precedence over a shared URI; a shared URI is
            // resolved only when no file is given.
            if (existingFile != null) {
                String existingFileMimeType = intent.getStringExtra(IntentExtras.EXTRA_ATTACHMENT_MIME_TYPE);
                // EXTRA_ATTACHMENT_TYPE defaults to -1, which applyAttachment does not display.
                applyAttachment(intent.getIntExtra(IntentExtras.EXTRA_ATTACHMENT_TYPE, -1), existingFile);

                ComposeDraft mmsDraft = draft;
                mmsDraft.attachment = existingFile;
                mmsDraft.mimeType = existingFileMimeType;
                mmsDraft.saveDraft(-1);
            } else if (existingSharedUri != null) {
                String existingSharedMimeType = intent.getStringExtra(IntentExtras.EXTRA_SHARED_MIME_TYPE);
                Line2App.postToBackground(new SharedUriTask(this, existingSharedMimeType, existingSharedUri));
            }
        }
        // This pick intent is never started; it is built only to test whether any activity on the
        // device can handle it.
        Intent getIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        getIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        hasImagePicker = getIntent.resolveActivity(requireActivity().getPackageManager()) != null;
        // Either a back or a front camera counts as having a camera.
        hasCamera = requireActivity().getPackageManager().hasSystemFeature("android.hardware.camera") || requireActivity().getPackageManager().hasSystemFeature("android.hardware.camera.front");
        if (!hasImagePicker && !hasCamera) {
            FileLogger.logVerbose("Attachments disabled because no image picker activity or camera was found");
        } else if (!hasImagePicker) {
            FileLogger.logVerbose("'Attach Existing Picture' disabled because an image picker activity could not be found.");
        } else if (!hasCamera) {
            FileLogger.logVerbose("'Attach New Picture' disabled because no camera was found.");
        }
    }

    /**
     * Builds the view from the stored draft. If recipients were saved, the view is created with
     * them and the message box gets focus. The field draft is loaded separately from composeDraft,
     * so later edits go to that copy.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewReloading = true;
        ComposeDraft composeDraft = ComposeDraft.loadDraft(-1);
        if (composeDraft.recipients != null && !composeDraft.recipients.isEmpty()) {
            messageView = new ComposeMessageView(this.requireActivity(), composeDraft.recipients);
        } else {
            messageView = new ComposeMessageView(this.requireActivity());
        }

        recipientAdapter = new ComposeRecipientAdapter(this);
        // Typing, focus and editor actions in the recipients input are routed to the helper
        // listener classes, and the fragment itself is the input's ComposeListener.
        messageView.getRecipientsInput().addTextWatcher(new ComposeTextWatcher2(this));
        messageView.getRecipientsInput().setAdapter(this);
        messageView.getRecipientsInput().setEditTextOnFocusChangeListener(new FocusChangeListener(this));
        messageView.getRecipientsInput().setEditTextOnEditorActionListener(new EditorActionListener(this));
        draft = ComposeDraft.loadDraft(-1);
        messageView.setAddRecipientOnClickListener(new ActionClickListener(this, 0));

        if(draft.recipients != null && !draft.recipients.isEmpty()) {
            messageView.getRecipientsInput().addItems(draft.recipients);
            if(messageView.getMessageInput() != null) {
                messageView.getMessageInput().requestFocus();
            }
        }

        messageView.getSuggestionList().setAdapter(this.recipientAdapter);
        messageView.getSuggestionList().setOnItemClickListener(new RecipientItemClickListener(this));

        // When the restriction is enabled, none of the message text, attachment preview, insert
        // and send listeners or account selection are wired, so the screen cannot compose.
        if(!messageView.tenDlcRestrictionEnabled) {
            messageView.getMessageInput().addTextChangedListener(new ComposeTextWatcher(this));

            messageView.getAttachmentClearButton().setOnClickListener(new ComposeButtonClickListener(this));

            messageView.getMessageInput().setText(draft.text);
            if (draft.recipients != null && !draft.recipients.isEmpty()) {
                messageView.getMessageInput().requestFocus();
            }

            if (draft.attachment != null) {
                // "gif" is tested before "image" because "image/gif" contains both. A GIF is shown
                // from the file, other images get a thumbnail built in the background, and
                // anything else gets a type icon from its media type code.
                if (draft.mimeType.contains("gif")) {
                    this.messageView.setAttachmentImage(this.draft.attachment);
                } else if (draft.mimeType.contains("image")) {
                    Line2App.postToBackground(new AttachmentThumbnailTask(this));
                } else if (this.messageView != null) {
                    int attachmentType = AttachmentUtils.getMediaTypeCode(this.draft.attachment, this.draft.mimeType, null);
                    Bitmap typeIcon = AttachmentUtils.getTypeIcon(attachmentType);
                    this.messageView.setAttachmentImage(typeIcon);
                }
            }

            if (messageView != null)  {
                messageView.setInsertAttachmentOnClickListener(new InsertAttachmentClickListener(this));
                messageView.setSendButtonOnClickListener(new ComposeClickListener3(this));
            }

            if (messageView != null && messageView.getAccountSpinner() != null){
                // targetNumber is only picked up when the view has an account spinner, and that
                // spinner is then set to the same number.
                targetNumber = requireActivity().getIntent().getStringExtra(IntentExtras.EXTRA_FROM_NUMBER);
                messageView.getAccountSpinner().selectAccount(targetNumber);
            }
        }

        // From here on, recipient callbacks can trigger the restriction check again.
        viewReloading = false;
        return messageView;
    }

    /**
     * Unlocks the screen after a failed send and explains the failure. For a partial or total SMS
     * failure, the first per-recipient result that is not Success replaces the overall result.
     * Example: results [Success, A, B] pick A. When every entry is Success, the overall result
     * stays.
     */
    @Subscribe
    public void onSendMessageFailed(MessageSendFailedEvent e) {

        PlatformConfig accountMembership = PlatformConfig.Line2UP;

        messageView.setSendButtonEnabled(true);
        messageView.setShowIndeterminateProgressBar(false);

        LaxResponse response = e.response;
        ((AppCompatActivity) requireActivity()).setSupportProgressBarIndeterminateVisibility(false);
        updateSendButton(false);
        ResultCode result = e.response.getResult();

        if ((result == ResultCode.SmsPartialSendFailure) || (result == ResultCode.SmsTotalSendFailure)) {
            for (ResultCode sendResult : (ArrayList<ResultCode>) response.getSendResults()) {
                if (sendResult != ResultCode.Success) {
                    result = sendResult;
                    break;
                }
            }
        }

        AlertDialog dlg = null;
        Intent intent = null;
        String title;
        String message;

        // result codes are told apart by their position in ResultCode
        switch (result.ordinal()) {
            case 3:
                dlg = DialogFactory.createMessageDialog(2131820752, 2131821417, requireActivity());
                break;
            case 6:
                dlg = DialogFactory.createConfirmationDialog(requireActivity());
                // Kept so a later authentication event can close this dialog.
                confirmationDialog = dlg;
                break;
            case 75:
                // Cases 75, 77, 80 and 86 first check whether the platform source equals
                // accountMembership, and if so they show one shared title and message.
                if (NumberManager.getInstance().getPlatform().source == accountMembership) {
                    dlg = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                title = getString(2131821415);
                message = getString(2131821069, NumberManager.getInstance().getCurrentLine().getDisplayName());
                dlg = DialogFactory.createTitleMessageDialog(title, message, requireActivity());
                break;
            case 77:
                if (NumberManager.getInstance().getPlatform().source == accountMembership) {
                    dlg = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                SubscriptionInfo info = NumberManager.getInstance().getCurrentLine().getBillingInfo();
                // A billing account status of 2 gets a dialog with an empty title that names the
                // current line.
                if (info != null && info.accountStatus == 2) {
                    dlg = DialogFactory.createTitleMessageDialog("", getString(2131821419, NumberManager.getInstance().getCurrentLine().getDisplayName()), requireActivity());
                    break;
                }

                if (NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail){
                    title =  getString(2131821387);
                    message = getString(2131821070, NumberManager.getInstance().getCurrentLine().getDisplayName());
                    dlg = DialogFactory.createTitleMessageDialog(title, message, requireActivity());
                    break;
                }
                // Lines whose plan lacks voicemail are sent to an upgrade screen instead of a
                // dialog.
                intent = DialogFactory.createUpgradeDialogIntent(2131820953, 2131820952, requireActivity());
                break;
            case 78:
                dlg = DialogFactory.createMessageDialog(0, 2131821064, requireActivity());
                break;
            case 79:
                // Sub-code 2118 is the only case shown as an HTML dialog.
                if (response.getSubCode() == 2118) {
                    dlg = DialogFactory.createHtmlDialog(2131821061, requireActivity());
                    break;
                }
                dlg = DialogFactory.createMessageDialog(0, 2131821418, requireActivity());
                break;
            case 80:
                if (NumberManager.getInstance().getPlatform().source == accountMembership) {
                    dlg = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                if (!NumberManager.getInstance().getCurrentLine().getPlan().includesVoicemail) {
                    intent = DialogFactory.createUpgradeDialogIntent(2131821576, 2131821454, requireActivity());
                    break;
                }
                intent = DialogFactory.createUpgradeDialogIntent(2131820953, 2131820952, requireActivity());
                break;
            case 81:
                dlg = DialogFactory.createMessageDialog(0, 2131821031, requireActivity());
                break;
            case 82:
                dlg = DialogFactory.createMessageDialog(0, 2131820883, requireActivity());
                break;
            case 83:
                dlg = DialogFactory.createMessageDialog(0, 2131821515, requireActivity());
                break;
            case 84:
                dlg = DialogFactory.createMessageDialog(0, 2131821190, requireActivity());
                break;
            case 85:
                dlg = DialogFactory.createMessageDialog(0, 2131821526, requireActivity());
                break;
            case 86:
                if (NumberManager.getInstance().getPlatform().source == accountMembership) {
                    dlg = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821553), requireActivity());
                    break;
                }
                dlg = DialogFactory.createMessageDialog(0, 2131820955, requireActivity());
                break;
            case 87:
                dlg = DialogFactory.createMessageDialog(0, 2131820956, requireActivity());
                break;
            case 88:
                dlg = DialogFactory.createMessageDialog(0, 2131820584, requireActivity());
                break;
            default:
                // Any unlisted result shows a generic dialog that includes the line name and the
                // numeric result.code.
                dlg = DialogFactory.createTitleMessageDialog(getString(2131821415), getString(2131821539, NumberManager.getInstance().getCurrentLine().getDisplayName(), Integer.valueOf(result.code)), requireActivity());
        }

        // Each case sets either an intent or a dialog, never both, so exactly one of them is
        // shown.
        if (intent != null) {
            startActivity(intent);
        } else {
            dlg.show();
        }

        // The send button was re-enabled above and then recomputed by updateSendButton; here the
        // inputs and clear button locked by sendMessage are unlocked.
        if (messageView != null)  {
            messageView.getMessageInput().setEnabled(true);
            messageView.getRecipientsInput().setEnabled(true);
            messageView.getAttachmentClearButton().setEnabled(true);
        }
    }

    /**
     * Static entry point that lets other classes refresh the button for a given fragment instance.
     */
    static void refreshSendButton(ComposeMessageFragment composeFragment) {
        composeFragment.updateSendButton(false);
    }

    /**
     * Turns leftover text in the recipients input into a recipient. It skips when there is no
     * view, when the draft already has 10 or more recipients, or when the text is shorter than 5
     * characters; for example "1234" stays in the field. Otherwise the field is cleared before
     * parsing, so text that yields no dialable number is dropped without being added.
     */
    final void addPendingRecipient() {
        if (messageView == null) {
            return;
        }

        if(draft.recipients != null && draft.recipients.size() >= 10) {
            return;
        }

        CharSequence pendingInput = messageView.getRecipientsInput().getText();
        if (pendingInput == null) {
            return;
        }

        if (pendingInput.length() < 5) {
            return;
        }

        messageView.getRecipientsInput().setText(null);
        String recipientTrimmed = pendingInput.toString();

        PhoneNumber number = new PhoneNumber(recipientTrimmed);
        if(number.getDialableNumber() != null && !number.getDialableNumber().isEmpty()) {
            messageView.getRecipientsInput().addItem(number.getDialableNumber());
            // render true enables send without waiting for the draft to list the new recipient.
            updateSendButton(true);
        }
        messageView.hideSuggestions();

    }

    /**
     * Copies the recipient chips into the draft and saves it. The title uses one string for more
     * than one recipient and another otherwise. At 10 or more recipients the add icon is
     * highlighted, matching the same limit in addPendingRecipient and updateSuggestions.
     */
    private void updateRecipientState() {
        if (messageView == null) {
            return;
        }
        draft.recipients = (List) this.messageView.getRecipientsInput().getItems();
        draft.saveDraft(-1);
        try{
            if(draft.recipients.size() > 1)
                Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(getString(2131821171));
            else
                Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(getString(2131821172));
        }
        catch (NullPointerException e) {
            FileLogger.logThrowable("Error while setting title to getSupportActionBar...", e);
            e.printStackTrace();
        }
        if (draft.recipients.size() >= 10) {
            messageView.highlightAddRecipientIcon();
        } else {
            messageView.resetAddRecipientIcon();
        }
    }

    /**
     * Send is enabled when there is content, meaning text or an attachment, and either the draft
     * has recipients or render is true. Example: text "hi" with no recipients gives disabled for
     * render false and enabled for render true. An attachment counts by its mimeType, not by the
     * file field.
     */
    final void updateSendButton(boolean render) {
        if (messageView == null) {
            return;
        }

        boolean hasRecipients = draft.recipients != null && draft.recipients.size() > 0;
        boolean hasText = draft.text != null && draft.text.length() > 0;
        boolean hasAttachment = draft.mimeType != null;
        boolean enable = (hasRecipients || render) && (hasText || hasAttachment);

        messageView.setSendButtonEnabled(enable);
    }

    /**
     * Static wrapper over applyAttachment; note that the argument order differs, file before type.
     */
    static void showAttachment(ComposeMessageFragment composeFragment, File attachmentFile, int type) {
        composeFragment.applyAttachment(type, attachmentFile);
    }

    /**
     * Static wrapper that enables send as if a recipient were present, for input that is not yet
     * in the draft.
     */
    static void updateSendButtonForPendingRecipient(ComposeMessageFragment composeFragment) {
        composeFragment.updateSendButton(true);
    }

    /**
     * Requires the view to exist; unlike most methods here it does not check messageView for null.
     */
    public final void hideSuggestionList() {
        messageView.hideSuggestions();
    }

    /**
     * Suggestions show only while the adapter has entries and the draft has fewer than 10
     * recipients.
     */
    public final void updateSuggestions() {
        if (recipientAdapter != null) {
            if (recipientAdapter.isEmpty() || (draft.recipients != null && draft.recipients.size() >= 10)) {
                messageView.hideSuggestions();
            } else {
                messageView.showSuggestions();
            }
        }
    }

    /**
     * Clears targetNumber so later sends use the newly current line. If that line is not
     * registered, a dialog activity is started and the activity finishes, but the restriction
     * check below still runs.
     */
    @Subscribe
    public void onActiveAccountChanged(ActiveAccountChangedEvent e) {
        targetNumber = null;
        if (!NumberManager.getInstance().getCurrentLine().isRegistered()) {
            String formattedNumber = PhoneNumber.formatNumber(NumberManager.getInstance().getActiveNumber());
            String title = getString(2131820857);
            String message = getString(2131821451, formattedNumber);
            startActivity(DialogFactory.createDialogIntentFromStrings(Line2App.getInstance(), title, message));
            this.requireActivity().finish();
        }
        checkTenDlcRestriction("Refresh");
    }

    /**
     * Dialogs appear only while the fragment is visible. Status 1 closes any open send-failure
     * confirmation and shows one message. Every status other than 1 and 4 shows another, and 4
     * shows nothing. The From field is then shown only when there are at least 2 lines.
     */
    @Subscribe
    public void onAuthenticationStatusChanged(AuthenticationStatusEvent e) {
        ((AppCompatActivity) requireActivity()).setSupportProgressBarIndeterminateVisibility(false);
        if (isVisible()) {
            int status = e.status;
            if (status == 1) {
                if ((confirmationDialog != null) && (confirmationDialog.isShowing())) {
                    confirmationDialog.dismiss();
                }
                DialogFactory.createMessageDialog(2131821017, 2131821018, requireActivity()).show();
            } else if (status != 4) {
                DialogFactory.createMessageDialog(2131821015, 2131821016, requireActivity()).show();
            }
        }

        List<Account> accounts = NumberManager.getInstance().getLines();

        if (accounts.size() < 2) {
            messageView.setFromFieldVisibility(View.GONE);
        } else {
            messageView.setFromFieldVisibility(View.VISIBLE);
        }

    }

    /**
     * Camera, camera-plus-storage and storage permission grants all lead to loadSharedAttachment.
     */
    @Subscribe
    public void onCameraPermissionGranted(CameraPermissionEvent event) {
        loadSharedAttachment();
    }

    @Subscribe
    public void onCameraStoragePermissionGranted(CameraStoragePermissionEvent event) {
        loadSharedAttachment();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the discard action handled in onOptionsItemSelected; it is kept in the
        // overflow menu.
        menu.add(Menu.NONE, 1, 1, 2131820807).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public final void onDestroy() {
        // Leaving the screen discards the stored draft, so the next compose starts empty. A
        // configuration change keeps it for the recreated fragment.
        if (!requireActivity().isChangingConfigurations()) {
            this.draft = new ComposeDraft();
            this.draft.saveDraft(-1);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExternalStoragePermissionGranted(ExternalStoragePermissionEvent event) {
        loadSharedAttachment();
    }

    /**
     * Home returns to InCallActivity when the screen was opened from a call that is still active,
     * then finishes. Item 1 resets and saves an empty draft before going back. Other items are
     * left to other handlers by returning false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                ComposeMessageActivity activity = (ComposeMessageActivity) requireActivity();
                if (ComposeMessageActivity.fromCall) {
                    if (CallManager.getInstance().getActiveCall() != null) {
                        startActivity(new Intent(requireActivity(), InCallActivity.class));
                    }
                }
                requireActivity().finish();
                break;
            case 1:
                this.draft = new ComposeDraft();
                this.draft.saveDraft(-1);
                requireActivity().onBackPressed();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Repeats the registration check done on account change, so returning to the screen with an
     * unregistered line leaves it. The From field shows only when there are at least accountLimit
     * lines.
     */
    @Override
    public final void onResume() {
        super.onResume();
        int accountLimit = 2;
        if (!NumberManager.getInstance().getCurrentLine().isRegistered()) {
            String formattedNumber = PhoneNumber.formatNumber(NumberManager.getInstance().getActiveNumber());
            String title = getString(2131820857);
            String message = getString(2131821451, formattedNumber);
            startActivity(DialogFactory.createDialogIntentFromStrings(Line2App.getInstance(), title, message));
            requireActivity().finish();
        }
        List<Account> accounts = NumberManager.getInstance().getLines();
        if (accounts.size() < accountLimit)
            messageView.setFromFieldVisibility(View.GONE);
        else
            messageView.setFromFieldVisibility(View.VISIBLE);
    }

    /**
     * Despite the event type's name, this handles a successful send. It clears the stored draft
     * and replaces this screen with the conversation of the sent message.
     */
    @Subscribe
    public void onSendMessageSucceeded(MessageReceivedEvent e) {
        this.draft = new ComposeDraft();
        this.draft.saveDraft(-1);

        Intent conversationIntent = new Intent(requireActivity(), ConversationActivity.class);
        conversationIntent.putExtra(IntentExtras.EXTRA_CONVERSATION_ID, e.message.getConversationId());
        startActivity(conversationIntent);
        requireActivity().finish();
    }

    /**
     * Events are delivered only while started; onStop unregisters, so results arriving while
     * stopped are not handled by this fragment.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Line2App.registerEvent(this);
        Analytics2.trackScreen(requireActivity(), "ComposeMessage");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    public static class ItemView extends RelativeLayout {

        private TextView label;

        public ItemView(FragmentActivity context) {
            super(context);

            this.label = new TextView(context);
            this.label.setId(1764);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            this.label.setTypeface(AppStyles.getDefaultTypeface());
            this.label.setTextColor(ThemeManager.getInstance().getColor(2131034141));
            this.label.setSingleLine();
            this.label.setPadding(AppStyles.dpToPx(context, 4.0f), 0, AppStyles.dpToPx(context, 4.0f), 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(0, AppStyles.dpToPx(context, 4.0f), 0, AppStyles.dpToPx(context, 4.0f));

            this.label.setLayoutParams(params);
            addView(this.label);
        }

        /**
         * Returns the label text as a plain String.
         */
        public final String getText() {
            return this.label.getText().toString();
        }

        public void setLabel(CharSequence text) {
            this.label.setText(text);
        }

        @Override
        public void setSelected(boolean isSelected) {
            super.setSelected(isSelected);
            // A selected row uses the color resource, and an unselected one becomes transparent.
            setBackgroundColor(isSelected ? getResources().getColor(2131034182) : Color.TRANSPARENT);
        }

    }
}
