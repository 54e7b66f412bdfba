/*
 * Runs phone verification as two screens in one activity: a request view for the number and
 * delivery method, then a confirm view for the code. Listeners and runnables in this package read
 * and write its package-private fields to share state. Results arrive as event-bus events, which
 * are received only between onStart and onStop. Success, or confirm-failure ordinal 113, returns
 * RESULT_OK with verifyId and finishes; an optional registrationToken extra switches which line
 * calls are made.
 */
package com.obnedor.line2.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.Line2FragmentActivity;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import org.greenrobot.eventbus.Subscribe;

import com.obnedor.line2.events.VerifyConfirmFailedEvent;
import com.obnedor.line2.events.VerifyConfirmSuccessEvent;
import com.obnedor.line2.events.VerifyRequestFailedEvent;
import com.obnedor.line2.events.VerifyRequestSuccessEvent;

public class VerificationActivity extends Line2FragmentActivity {

    /**
     * Set by RequestCodeClickListener on each Next click; read by SubmitPhoneRunnable and used to
     * build the confirm view.
     */
    PhoneNumber phoneNumber;
    /**
     * Either "sms" or "voice", as returned by VerifyRequestView.getDeliveryMethod.
     */
    String deliveryMethod;
    /**
     * Taken from the request-success event; sent along with the code and returned in the result
     * intent.
     */
    long verifyId;
    /**
     * Replaced by a new dialog for each submission; the handlers check it for null before
     * dismissing.
     */
    ProgressDialog progressDialog;
    VerifyRequestView requestView;
    VerifyConfirmView confirmView;
    /**
     * Null unless the intent carries a registrationToken extra; it selects which line call
     * SubmitPhoneRunnable and CodeEntryWatcher make.
     */
    String registrationToken = null;
    /**
     * Stops CodeEntryWatcher from resubmitting; both confirm handlers reset it so another code can
     * be entered.
     */
    boolean codeSubmitted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        if (getIntent().hasExtra("registrationToken")) {
            registrationToken = getIntent().getStringExtra("registrationToken");
        }
        // The request view is built on every create, including after recreation, so content is
        // always set here.
        if (this.requestView == null) {
            this.requestView = new VerifyRequestView(this);
            // When opened from sign-up, the request screen gets a different subtitle and shows its
            // icon; onVerifyRequestSuccessful repeats the icon check for the confirm screen.
            if (getIntent().getBooleanExtra("fromSignUp", false)) {
                this.requestView.setSubtitleText(2131821594);
                this.requestView.showIcon();
            }
            this.requestView.setNextButtonOnClickListener(new RequestCodeClickListener(this));
            setContentView(this.requestView);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Because registration is paired with onStop, events posted while the activity is stopped
        // are not delivered to these handlers.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onVerifyConfirmFailed(VerifyConfirmFailedEvent event) {
        int messageId;
        codeSubmitted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Ordinals 113 to 117 are handled first: 113 ends the activity the same way as success,
        // 114 puts an error on the code field, and 115 to 117 each pick a dialog message.
        switch (event.error.ordinal()) {
            case 113:
                Intent intent = new Intent();
                intent.putExtra("verifyId", verifyId);
                setResult(RESULT_OK, intent);
                finish();
                return;
            case 114:
                confirmView.getCodeInput().setError(getResources().getString(2131821601));
                return;
            case 115:
                messageId = 2131821602;
                break;
            case 116:
                messageId = 2131821600;
                break;
            case 117:
                messageId = 2131821599;
                break;
            default:
                // For any other ordinal, 3 and 23 use the same two messages as
                // onVerifyRequestFailed, and the rest get a fallback message.
                switch (event.error.ordinal()) {
                    case 3:
                        messageId = 2131821460;
                        break;
                    case 23:
                        messageId = 2131821370;
                        break;
                    default:
                        messageId = 2131821536;
                        break;
                }
        }
        DialogFactory.createMessageDialog(0, messageId, this).show();
    }

    @Subscribe
    public void onVerifyConfirmSuccessful(VerifyConfirmSuccessEvent event) {
        codeSubmitted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("verifyId", verifyId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onVerifyRequestFailed(VerifyRequestFailedEvent event) {
        int messageId;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Ordinals 106 to 112 each map to their own dialog message; codeSubmitted is left alone
        // here because no code has been sent yet.
        switch (event.error.ordinal()) {
            case 106:
                messageId = 2131820796;
                break;
            case 107:
                messageId = 2131820802;
                break;
            case 108:
                messageId = 2131820800;
                break;
            case 109:
                messageId = 2131820799;
                break;
            case 110:
                messageId = 2131820801;
                break;
            case 111:
                messageId = 2131820798;
                break;
            case 112:
                messageId = 2131820797;
                break;
            default:
                switch (event.error.ordinal()) {
                    case 3:
                        messageId = 2131821460;
                        break;
                    case 23:
                        messageId = 2131821370;
                        break;
                    default:
                        messageId = 2131821537;
                        break;
                }
        }
        DialogFactory.createMessageDialog(0, messageId, this).show();
    }

    @Subscribe
    public void onVerifyRequestSuccessful(VerifyRequestSuccessEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        verifyId = event.verifyId;
        // Built fresh on each request success, so going back through BackToRequestClickListener
        // and requesting again yields a new confirm view with an empty code field and its own
        // watcher.
        confirmView = new VerifyConfirmView(this, phoneNumber.getDialableNumber(), deliveryMethod);
        confirmView.getCodeInput().addTextChangedListener(new CodeEntryWatcher(this));
        confirmView.setSendAnotherCodeOnClickListener(new BackToRequestClickListener(this));
        // Checks the same fromSignUp extra as onCreate to decide whether the icon is shown.
        if (getIntent().getBooleanExtra("fromSignUp", false)) {
            confirmView.showIcon();
        }
        setContentView(confirmView);
    }
}
