/*
 * Hosts a ConversationFragment tagged "Conversation" and decides where up and back navigation go.
 * The static flags fromCall and fromNotification, read from intent extras, send the user back to
 * the in-call screen or to the main screen instead of just closing. onResume also takes an inline
 * notification reply from RemoteInput, posts it as a VoiceReplyTask and closes the activity. The
 * ScreenCallbacks methods onReset and onRefresh both remove the "AttachmentPreview" fragment.
 * onReset first starts a preview task for the stored attachment URI, while onRefresh clears that
 * URI.
 */
package com.obnedor.line2;

import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.database.AppPreferences;
import app.database.IntentExtras;
import app.database.ScreenCallbacks;
import app.ui.AppStyles;
import com.obnedor.line2.events.MicrophonePermissionDeniedEvent;

import app.support.CallStateChecker;
import com.obnedor.line2.telephone.CallManager;
import com.obnedor.line2.telephone.InCallActivity;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;

public class ConversationActivity extends Line2FragmentActivity implements ScreenCallbacks {
    /**
     * Static flags are shared by every instance in the process. onResume resets them from the
     * current intent, and navigation reads them.
     */
    public static boolean fromCall = false;
    public static boolean fromNotification = false;

    /**
     * Uses the attachment URI stored in AppPreferences, finds its MIME type through the content
     * resolver and hands both to an AttachmentPreviewTask. The cast assumes the fragment tagged
     * "Conversation" is a ConversationFragment.
     */
    @Override
    public final void onReset() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("Conversation");

        String attachmentUri = AppPreferences.getInstance().getAttachmentUri();
        if(attachmentUri != null) {
            Uri uri = Uri.parse(attachmentUri);
            ConversationFragment conversationFragment = (ConversationFragment)fragment;
            String mimeType = conversationFragment.requireActivity().getContentResolver().getType(uri);
            Line2App.postToBackground(new AttachmentPreviewTask(conversationFragment, mimeType, uri));
        } else {
            Toast.makeText(this, 2131821524, Toast.LENGTH_SHORT).show();
        }

        // The preview fragment is removed on both paths, whether or not a URI was stored.
        Fragment previewFragment = fm.findFragmentByTag("AttachmentPreview");
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(previewFragment);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                final FragmentManager fm = getSupportFragmentManager();

                // Pops the fragment back stack first; the call and notification routing runs only
                // when the back stack is empty.
                if(fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    // Goes back to the in-call screen only if the screen was opened from a call
                    // that is still active. If CallStateChecker refuses, it requests call
                    // permission and this activity stays open.
                    if(fromCall && CallManager.getInstance().getActiveCall() != null) {

                        if(CallStateChecker.canShowInCallScreen()) {
                            Intent inCallIntent = new Intent(this, InCallActivity.class);
                            startActivity(inCallIntent);
                            finish();
                        } else {
                            requestCallPermission();
                        }
                    } else {
                        // Opened from a notification: starts Line2Activity with the same
                        // start-fragment extra that onBackPressed uses, then closes.
                        if(fromNotification) {
                            Intent i = new Intent(this, Line2Activity.class);
                            i.putExtra(IntentExtras.EXTRA_START_FRAGMENT, 3);
                            startActivity(i);
                        }
                        finish();
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRefresh() {
        // Clearing the stored URI means a later onReset takes the toast path instead of building a
        // preview.
        AppPreferences.getInstance().setAttachmentUri(null);
        FragmentManager fm = getSupportFragmentManager();
        Fragment previewFragment = fm.findFragmentByTag("AttachmentPreview");
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(previewFragment);
        transaction.commit();
    }

    /**
     * Unlike the up button, back does not check the fragment back stack or CallStateChecker. It
     * goes straight to InCallActivity when a call is active, or to Line2Activity when opened from
     * a notification; otherwise it uses default back handling.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = null;
        if(fromCall && CallManager.getInstance().getActiveCall() != null) {
            intent = new Intent(ConversationActivity.this, InCallActivity.class);
        } else if(fromNotification) {
            intent = new Intent(this, Line2Activity.class);
            intent.putExtra(IntentExtras.EXTRA_START_FRAGMENT, 3);
        }

        if(intent != null) {
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(AppStyles.getStatusColorDrawable());

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Same guard as the contact picker: no account or profile sends variant 3 to LoginActivity
        // and every other variant to LaunchActivity.
        if(NumberManager.getInstance().getCurrentAccount() == null || NumberManager.getInstance().getCurrentAccount().getProfile() == null) {
            Intent startActivityIntent;
            if(NumberManager.getInstance().getAppVariant() != 3) {
                startActivityIntent = new Intent(Line2App.getInstance(), LaunchActivity.class);
            } else {
                startActivityIntent = new Intent(Line2App.getInstance(), LoginActivity.class);
            }
            startActivity(startActivityIntent);
            finish();
        }

        if(getIntent() == null) return;

        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

        int argConversationId = getIntent().getIntExtra(IntentExtras.EXTRA_CONVERSATION_ID, -1);
        long argMessageId = getIntent().getLongExtra(IntentExtras.EXTRA_MESSAGE_ID, -1L);

        // The optional account number is made active before the fragment is created, so the
        // conversation loads under that account.
        String accountNumber = getIntent().getStringExtra("extra_account_number");
        if(accountNumber != null) {
            NumberManager.getInstance().setActiveAccount(accountNumber);
        }

        // Both int extras default to -1, so a missing conversation id stops creation with an
        // exception.
        if(argConversationId == -1) {
            throw new IllegalArgumentException("No conversation id passed to Intent");
        }

        // After recreation the fragment manager restores the "Conversation" fragment, so it is
        // added only on a fresh start to avoid a duplicate.
        if(savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("ConversationId", argConversationId);
            args.putLong("MessageId", argMessageId);

            ConversationFragment conversationFragment = new ConversationFragment();
            conversationFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, conversationFragment, "Conversation");
            transaction.commit();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that the onResume that follows reads the flags and reply
        // input from the newest intent.
        setIntent(intent);
    }

    @Subscribe
    public void onMicrophonePermissionDenied(MicrophonePermissionDeniedEvent event) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = getIntent();

        if(intent != null) {

            // Refreshed on every resume, so the flags match whichever intent the activity was last
            // started with.
            fromCall = getIntent().getBooleanExtra("FromCall", false);
            fromNotification = getIntent().getBooleanExtra("fromNotification", false);
            // A non-null bundle means the user replied from a notification. The text under
            // "extra_voice_reply" is sent to the single number in "extra_phone_number", and the
            // activity closes without showing the conversation.
            Bundle remoteInput = androidx.core.app.RemoteInput.getResultsFromIntent(intent);

            if(remoteInput != null) {
                CharSequence replyText = remoteInput.getCharSequence("extra_voice_reply");
                String customMessage = null;
                if(replyText != null) {
                    customMessage = replyText.toString();
                }
                if(customMessage != null) {
                    ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
                    Bundle extras = getIntent().getExtras();
                    String phoneNumberStr = extras.getString("extra_phone_number");
                    PhoneNumber phoneNumber = new PhoneNumber(phoneNumberStr);
                    phoneNumbers.add(phoneNumber);
                    Line2App.postToBackground(new VoiceReplyTask(this, customMessage, phoneNumbers, 1));
                    finish();
                }
            }
        }
    }
}
