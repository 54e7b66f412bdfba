/*
 * Runs the SMS verification step of signup. The user types a phone number and a code is requested
 * for it. The reply supplies a signup identifier that reveals the code field and the Next button.
 * The typed code is then sent with that identifier for validation. On success the activity shows a
 * confirmation, waits 1.5 seconds and returns the identifier and a country code to its caller.
 * Replies arrive as SendCodeEvent and ValidateCodeEvent through handlers registered between
 * onStart and onStop. The static helpers take the activity and read its fields directly. The
 * number, the code, the identifier and whether the code step was showing survive recreation
 * through the saved-instance bundle.
 */
package com.obnedor.line2.signup;

import com.obnedor.line2.events.SendCodeEvent;
import com.obnedor.line2.events.ValidateCodeEvent;

import com.obnedor.line2.verification.ValidateCodeRequest;
import com.obnedor.line2.verification.ValidateCodeTask;
import com.obnedor.line2.verification.VerificationApi;

import com.obnedor.line2.api.ApiExecutor;

import errors.ErrorCodeResolver;

import common.AppUtils;

import app.ui.AppStyles;

import org.greenrobot.eventbus.Subscribe;

import signupui.BackClickListener;
import com.obnedor.line2.signupui.NextClickListener;
import com.obnedor.line2.signupui.TermsLinkClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;
import com.obnedor.line2.util.AccountNumber;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.DialogFactory;

import java.util.HashMap;

import org.json.JSONException;

public class SMSVerificationActivity extends AppCompatActivity {

    Button backButton;
    Button nextButton;
    private VerificationApi verificationApi;
    private EditText phoneNumberField;
    private EditText codeField;
    private View codeInputContainer;
    private View successContainer;
    private TextView termsText;

    /**
     * Bundle keys for saved state; onSaveInstanceState and onRestoreInstanceState must use the
     * same ones.
     */
    private String phoneNumberKey = "Verification Number";
    private String codeKey = "Code";
    private String validateShownKey = "Validate UI Shown";
    private String signupIdentifierKey = "Sign Up Identifier";

    /**
     * Null until a successful send reply supplies it; sent by validateCode and resendCode and
     * returned to the caller on success.
     */
    private String signupIdentifier;

    // Sends the entered code together with the signup identifier for validation
    public static void validateCode(SMSVerificationActivity activity) {
        // The number and the code are read from the fields at call time, so validation uses
        // whatever is typed now, not the number the code was sent to.
        AccountNumber accountNumber = new AccountNumber(activity.phoneNumberField.getText().toString());
        VerificationApi api = activity.verificationApi;
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", accountNumber.getNormalized());
        params.put("verificationCode", activity.codeField.getText().toString());
        params.put("signupIdentifier", activity.signupIdentifier);
        ValidateCodeRequest request = new ValidateCodeRequest(api, "/protections/validateCodeForApp", params);
        ApiExecutor.execute(new ValidateCodeTask(request));
    }

    public static void sendCode(SMSVerificationActivity activity) {
        AccountNumber accountNumber = new AccountNumber(activity.phoneNumberField.getText().toString());
        // A first request passes null where resendCode passes the stored signupIdentifier.
        activity.verificationApi.requestCode(accountNumber.getNormalized(), null);
    }

    public static void resendCode(SMSVerificationActivity activity) {
        AccountNumber accountNumber = new AccountNumber(activity.phoneNumberField.getText().toString());
        activity.verificationApi.requestCode(accountNumber.getNormalized(), activity.signupIdentifier);
        // Resending also confirms to the user with a long toast, while sendCode shows nothing.
        Toast.makeText(activity, 2131821408, Toast.LENGTH_LONG).show();
    }

    static void resetVerification(SMSVerificationActivity activity) {
        // Returns the screen to number entry, the reverse of what a successful send reply reveals,
        // and hides the success pane too. The two containers become INVISIBLE and keep their
        // space, while the code field and the Next button become GONE.
        activity.codeField.setVisibility(View.GONE);
        activity.nextButton.setVisibility(View.GONE);
        activity.codeInputContainer.setVisibility(View.INVISIBLE);
        activity.successContainer.setVisibility(View.INVISIBLE);
        activity.backButton.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onSendVerificationCode(SendCodeEvent event) {
        if (event.response.isSuccessful()) {
            try {
                // On success the identifier is read from the reply's JSON and must be present as a
                // string, or getString throws JSONException.
                signupIdentifier = event.response.getJson().getString("signupIdentifier");
            } catch (JSONException e) {
                FileLogger.logThrowable("Error parsing verification successful response...", e);
                DialogFactory.createTitleMessageDialog(null, "Error parsing verification successful response", this);
            }
            // Code entry is revealed only if signupIdentifier ends up non-null;
            // onRestoreInstanceState reapplies this same set of visibilities and resetVerification
            // undoes it.
            if (signupIdentifier != null) {
                backButton.setVisibility(View.GONE);
                codeField.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                codeInputContainer.setVisibility(View.VISIBLE);
            }
        } else {
            String message;
            // AppUtils.toIndex maps the error type to an index. Indices 5 to 10 get fixed
            // messages, with 6, 7, 8 and 10 sharing one. Any other index gets a generic message
            // formatted with the code from ErrorCodeResolver.
            switch (AppUtils.toIndex(event.response.getErrorType())) {
                case 5:
                    message = getString(2131821516);
                    break;
                case 6:
                case 7:
                case 8:
                case 10:
                    message = getString(2131820975);
                    break;
                case 9:
                    message = getString(2131820607);
                    break;
                default:
                    message = getString(2131821540,
                            ErrorCodeResolver.codeOf(event.response.getErrorType()));
                    break;
            }
            DialogFactory.createTitleMessageDialog(null, message, this).show();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so this line relies
        // on the activity's theme providing one.
        getSupportActionBar().hide();
        verificationApi = new VerificationApi();
        setContentView(2131492895);
        phoneNumberField = (EditText) findViewById(R.id.phoneNumber);
        phoneNumberField.addTextChangedListener(new PhoneNumberWatcher(this, phoneNumberField));
        codeField = (EditText) findViewById(R.id.codeField);
        codeField.addTextChangedListener(new VerificationCodeWatcher(this));
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new BackClickListener(this));
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new NextClickListener(this));
        TextView termsLink = (TextView) findViewById(R.id.signInText);
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
        termsLink.setOnClickListener(new TermsLinkClickListener(this));
        codeInputContainer = findViewById(R.id.codeInputContainer);
        successContainer = findViewById(R.id.succeededContainer);
        termsText = (TextView) findViewById(R.id.termsText);
        TermsClickableSpan span = new TermsClickableSpan(this);
        SpannableString ss = new SpannableString(getString(2131821600));
        // The span covers characters 68 to 82 of the terms string, so that string must be at least
        // 82 characters long or setSpan throws; changing the text means revisiting these offsets.
        ss.setSpan(span, 68, 82, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        termsText.setText(ss);
        termsText.setTypeface(AppStyles.getDefaultTypeface());
        // LinkMovementMethod is what makes the clickable span respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setLinkTextColor(getResources().getColor(2131100317));
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the fields and buttons already exist. The number and the
        // code are present only if they were non-blank when saved.
        if (savedInstanceState.containsKey(phoneNumberKey)) {
            phoneNumberField.setText(savedInstanceState.getString(phoneNumberKey));
        }
        if (savedInstanceState.containsKey(codeKey)) {
            codeField.setText(savedInstanceState.getString(codeKey));
        }
        // getString returns null for a missing key, so signupIdentifier is null unless one was
        // saved.
        signupIdentifier = savedInstanceState.getString(signupIdentifierKey);
        if (savedInstanceState.containsKey(validateShownKey) && savedInstanceState.getBoolean(validateShownKey)) {
            backButton.setVisibility(View.GONE);
            codeField.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            codeInputContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        String number = phoneNumberField.getText().toString();
        String code = codeField.getText().toString();
        // Blank values are skipped, so restoring leaves those fields as onCreate set them.
        if (!number.trim().isEmpty()) {
            outState.putString(phoneNumberKey, number);
        }
        if (!code.trim().isEmpty()) {
            outState.putString(codeKey, code);
        }
        // Whether the code step was showing is read from the Next button's visibility and restored
        // as the full set of code-step visibilities.
        outState.putBoolean(validateShownKey, nextButton.getVisibility() == View.VISIBLE);
        outState.putString(signupIdentifierKey, signupIdentifier);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so the @Subscribe handlers are
        // registered only while the activity is started.
        Line2App.registerEvent(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onValidateCode(ValidateCodeEvent event) {
        if (event.response.isSuccessful()) {
            // countryCode falls back to "US" when the reply's JSON lacks it.
            final String countryCode = event.response.getJson().optString("countryCode", "US");
            successContainer.setVisibility(View.VISIBLE);
            // The success pane stays visible for 1500 ms before the result is set and the activity
            // finishes.
            Line2App.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    final Intent i = new Intent();
                    i.putExtra("Sign Up Identifier", signupIdentifier);
                    i.putExtra("Country Code", countryCode);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }, 1500L);
        } else {
            String message;
            // Indices 11 to 13 each get their own message, and every other index gets the generic
            // formatted message used in onSendVerificationCode.
            switch (AppUtils.toIndex(event.response.getErrorType())) {
                case 11:
                    message = getString(2131820959);
                    break;
                case 12:
                    message = getString(2131820718);
                    break;
                case 13:
                    message = getString(2131820717);
                    break;
                default:
                    message = getString(2131821540,
                            ErrorCodeResolver.codeOf(event.response.getErrorType()));
                    break;
            }
            DialogFactory.createTitleMessageDialog(null, message, this).show();
        }
    }
}
