/*
 * Builds the login screen, keeps its submit button in step with the entered fields, and turns a
 * successful login into the next screen to open. onCreateView picks one of three form
 * implementations by the number manager's color id and attaches listeners built around this
 * fragment. submitLogin normalises the number, stores the password under it and starts an Account
 * login. Results arrive through event-bus subscribers, registered in onCreate and unregistered in
 * onDestroy. A file shared into the app is converted in onStart, or again once storage permission
 * is granted, and the stored result is forwarded to the compose screen after login.
 */
package com.obnedor.line2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import app.api.SerialWorkerThread;
import app.database.PlatformConfig;
import app.database.AppPreferences;
import app.database.IntentExtras;
import app.ui.AppStyles;
import com.appsflyer.AppsFlyerLib;
import org.greenrobot.eventbus.Subscribe;
import com.obnedor.line2.analytics.Analytics2;
import com.obnedor.line2.util.AttachmentUtils;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.EmptyMarker;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.LoginFormController;
import com.obnedor.line2.util.LoginFormView;
import com.obnedor.line2.util.LoginFormView2;
import com.obnedor.line2.util.MediaConversionCallback;
import com.obnedor.line2.util.PhoneInputView;
import com.obnedor.line2.util.PhoneNumber;
import app.billing.BillingManager;
import com.obnedor.line2.localization.Localizer;
import com.obnedor.line2.calls.CallStateHelper;

import com.obnedor.line2.events.AuthenticationStatusEvent;
import com.obnedor.line2.events.AccountRenewalEvent;
import com.obnedor.line2.events.EvoiceLegacyCredentialsCheckedEvent;
import com.obnedor.line2.events.ExternalStoragePermissionEvent;
import com.obnedor.line2.events.ProductsAddedEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoginFragment extends Fragment implements MediaConversionCallback, EmptyMarker {
    /**
     * The attachment fields are filled by onConverted and forwarded to the compose screen after a
     * successful login; they stay null until a conversion finishes.
     */
    private int attachmentType;
    private File attachmentFile = null;
    private String attachmentName = null;
    private LoginFormView2 form;
    /**
     * Set by submitLogin and reused by onAccountRenewal to retry the login; null before the first
     * submit.
     */
    private Account activeRequest = null;
    private TextWatcher textWatcher = new LoginTextWatcher(this);

    /**
     * Enables submit only when the username text ends in a digit, the confirm field is non-blank
     * and, with the privacy switch on, the password field is non-blank. For example "555-1234"
     * with a password passes, "555-" does not, and a whitespace-only field counts as empty.
     */
    final void validateFields(boolean shouldFocus) {
        String phone = form.getUsernameField().getText().toString();
        String number = form.getConfirmField().getText().toString();
        boolean private_num = false;
        CompoundButton privacy_switch = form.getPrivacySwitch();
        if (privacy_switch != null) {
            private_num = privacy_switch.isChecked();
        }
        String secretKey = "";
        if (private_num && form.getPasswordField() != null) {
            secretKey = form.getPasswordField().getText().toString();
        }
        boolean hasPhone = false;
        if (phone.trim().length() > 0) {
            hasPhone = true;
        }
        // Evaluated only when hasPhone is true, so charAt never sees an empty string.
        boolean phoneEndsWithDigit = hasPhone && Character.isDigit(phone.charAt(phone.length() - 1));
        boolean hasPass = false;
        if (number.trim().length() > 0) {
            hasPass = true;
        }
        boolean hasSecretKey = true;
        if (private_num) {
            hasSecretKey = secretKey.trim().length() > 0;
        }
        setLoginEnabled(phoneEndsWithDigit && hasPass && hasSecretKey);
        // Focus goes to the first field still missing, in the order phone, password field (only
        // when private), confirm; when all are filled it returns to the phone field.
        if (shouldFocus) {
            View focusCase;
            if (!hasPhone) {
                Log.i("FOCUSING", "ON Phone");
                focusCase = form.getUsernameField();
            } else if (private_num && secretKey.trim().length() <= 0) {
                focusCase = form.getPasswordField();
            } else if (!hasPass) {
                focusCase = form.getConfirmField();
            } else {
                focusCase = form.getUsernameField();
            }
            focusCase.requestFocus();
            // Mode 5 asks for the soft keyboard to be shown for the focused field.
            requireActivity().getWindow().setSoftInputMode(5);
        }
    }

    public final void checkFieldsAndFocus() {
        validateFields(true);
    }

    /**
     * Stores the converted shared file for the redirect after login; only the latest conversion is
     * kept.
     */
    @Override
    public final void onConverted(File file, String name, int attachmentType) {
        attachmentFile = file;
        attachmentName = name;
        this.attachmentType = attachmentType;
    }

    @Override
    public final void onFailure(String filename, IOException e, String error) {
        FileLogger.logWarning("attachmentStagingFailed " + filename);
        if (e != null) {
            FileLogger.logThrowable("imageStaging exception", e);
        }
        // Before API 30, a missing file without read permission is treated as a permission
        // problem: the activity asks for storage access and onExternalStoragePermissionGranted
        // retries the conversion. Other failures show the error text as a short toast.
        if (Build.VERSION.SDK_INT < 30 && (e instanceof FileNotFoundException) && androidx.core.content.ContextCompat.checkSelfPermission(Line2App.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ((Line2FragmentActivity) getActivity()).requestStoragePermission();
        } else {
            Toast.makeText(getActivity(), error, 0).show();
        }
    }

    /**
     * Enabled state and opacity change together, so the button looks dimmed while it cannot be
     * pressed.
     */
    public final void setLoginEnabled(boolean enabled) {
        form.getSubmitButton().setEnabled(enabled);
        form.getSubmitButton().setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Static entry that re-validates without moving focus, taking the fragment as an argument.
     */
    static void access$800(LoginFragment fragment) {
        fragment.validateFields(false);
    }

    public final void checkFields() {
        validateFields(false);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Line2App.registerEvent(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.login);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        ScrollView scroller = (ScrollView) view.findViewById(R.id.scroller);
        RelativeLayout phoneLayout = (RelativeLayout) view.findViewById(R.id.phone_entry_containter);
        scroller.setPadding(0, 0, 0, AppStyles.dpToPx(getActivity(), 8.0f));
        // Color id 3 uses PhoneInputView, and 2 uses LoginFormView with an OpenSignUpClickListener
        // on help. Any other value uses LoginFormController, which shows help once billing has at
        // least one active product.
        if (NumberManager.getInstance().getColorId() == 3) {
            form = new PhoneInputView(getActivity(), this);
        } else if (NumberManager.getInstance().getColorId() == 2) {
            LoginFormView loginFormView = new LoginFormView(getActivity(), this);
            form = loginFormView;
            loginFormView.setHelpClickListener(new OpenSignUpClickListener(this));
        } else {
            LoginFormController controller = new LoginFormController(getActivity(), this);
            form = controller;
            controller.setNextClickListener(new ButtonClickListener(this, 1));
            if (BillingManager.getInstance().getActiveProductCount() > 0) {
                ((LoginFormController) form).showHelp();
            }
        }
        // The confirm field gets the editor action and the text watcher; the password field is
        // watched only when the platform enables the extension toggle and the form has that field.
        form.getConfirmField().setOnEditorActionListener(new LoginEditorActionListener(this));
        form.getSubmitButton().setOnClickListener(new LoginFragmentClickListener(this));
        form.getConfirmField().addTextChangedListener(textWatcher);
        if (NumberManager.getInstance().getPlatform().extToggleEnabled && form.getPasswordField() != null) {
            form.getPasswordField().addTextChangedListener(textWatcher);
        }
        String privacyUrl = NumberManager.getInstance().getPlatform().privacyPolicyUrl;
        String termUrl = NumberManager.getInstance().getPlatform().termsOfServiceUrl;
        WebLinkSpan webLinkSpan = new WebLinkSpan(this, termUrl);
        UrlLinkSpan urlLinkSpan = new UrlLinkSpan(this, privacyUrl);
        SpannableString spannable = null;
        // The offsets are character positions in the string resources and must change when that
        // text changes. Color id 1 links terms at 35–51 and privacy at 56–70, id 2 at 36–52 and
        // 57–71, and id 3 links only privacy at 43–57; any other id leaves spannable null.
        switch (NumberManager.getInstance().getColorId() - 1) {
            case 0:
                spannable = new SpannableString(getString(R.string.clicking_terms_privacy));
                spannable.setSpan(webLinkSpan, 35, 51, 18);
                spannable.setSpan(urlLinkSpan, 56, 70, 18);
                form.setPrivacyText(spannable);
                break;
            case 1:
                spannable = new SpannableString(getString(R.string.clicking_terms_web_privacy));
                spannable.setSpan(webLinkSpan, 36, 52, 18);
                spannable.setSpan(urlLinkSpan, 57, 71, 18);
                form.setPrivacyText(spannable);
                break;
            case 2:
                spannable = new SpannableString(getString(R.string.clicking_policy));
                spannable.setSpan(urlLinkSpan, 43, 57, 18);
                break;
        }
        // This call is the one that applies the id 3 text, since that case does not set it.
        form.setPrivacyText(spannable);
        // Submit starts disabled until validation enables it.
        setLoginEnabled(false);
        form.getUsernameField().requestFocus();
        scroller.addView(form.getContainerLayout());
        return view;
    }

    public final void onDestroy() {
        super.onDestroy();
        Line2App.unregisterEvent(this);
    }

    @Subscribe
    public void onEvoiceLegacyCredentialsChecked(EvoiceLegacyCredentialsCheckedEvent event) {
        // Re-enables the submit button that was disabled during the legacy check started in
        // onAuthenticationStatusChanged, then reports whether the account was converted.
        setLoginEnabled(true);
        int resId = R.string.please_check_credentials_and_network_connection;
        if (event.converted) {
            resId = R.string.line2up_converted;
        }
        DialogFactory.createMessageDialog(0, resId, getActivity()).show();
    }

    @Subscribe
    public void onExternalStoragePermissionGranted(ExternalStoragePermissionEvent event) {
        // Repeats the onStart conversion once storage access is granted after onFailure asked for
        // it.
        if (getActivity().getIntent().hasExtra(IntentExtras.EXTRA_SHARED_URI)) {
            Uri uri = (Uri) getActivity().getIntent().getParcelableExtra(IntentExtras.EXTRA_SHARED_URI);
            AttachmentUtils.prepareAttachment(getActivity().getContentResolver(), uri, this, getActivity().getIntent().getStringExtra(IntentExtras.EXTRA_SHARED_TYPE));
        }
    }

    public final void onPause() {
        super.onPause();
        // The preference flag is true only between onResume and onPause.
        AppPreferences.getInstance().setShowingLoginActivity(false);
    }

    @Subscribe
    public void onProductsAdded(ProductsAddedEvent event) {
        // The form is a LoginFormController whenever color id is 1, because the last branch of
        // onCreateView covers that id, so the cast holds; the null check covers products arriving
        // before the view exists.
        if (BillingManager.getInstance().getActiveProductCount() > 0 && NumberManager.getInstance().getColorId() == 1 && form != null) {
            ((LoginFormController) form).showHelp();
        }
    }

    public final void onResume() {
        super.onResume();
        AppPreferences.getInstance().setShowingLoginActivity(true);
    }

    public final void onStart() {
        super.onStart();
        Analytics2.trackScreen(getActivity(), "Login");
        // A shared file from the launching intent is handed to AttachmentUtils with this fragment
        // as callback; the result reaches onConverted or onFailure.
        if (getActivity().getIntent().hasExtra(IntentExtras.EXTRA_SHARED_URI)) {
            Uri uri = (Uri) getActivity().getIntent().getParcelableExtra(IntentExtras.EXTRA_SHARED_URI);
            AttachmentUtils.prepareAttachment(getActivity().getContentResolver(), uri, this, getActivity().getIntent().getStringExtra(IntentExtras.EXTRA_SHARED_TYPE));
        }
    }

    @Subscribe
    public void onAuthenticationStatusChanged(final AuthenticationStatusEvent event) {
        Intent intent = null;
        // Submit is re-enabled for every status, so a failure that shows no dialog still leaves
        // the form usable.
        setLoginEnabled(true);
        String str;
        // Status 1 opens the next screen and finishes the host activity with RESULT_OK; any other
        // status keeps the user here.
        if (event.status == 1) {
            if (getActivity().getIntent().hasExtra("DeepLink")) {
                str = getActivity().getIntent().getStringExtra("DeepLink");
                // Deep links are followed only when CallStateHelper reports ready; an unknown link
                // name, or a state that is not ready, starts nothing, but the activity still
                // finishes below.
                if (CallStateHelper.isReady()) {
                    // Each name maps to a Line2Activity tab in EXTRA_TAB, and some add a
                    // "DeepLink" int for a sub-screen; for example "account" gives tab 4 with
                    // DeepLink 0, and "advanced" gives tab 4 with 4.
                    if (str.equals("friends_invite")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 5);
                    } else if (str.equals("message")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 3);
                    } else if (str.equals("contacts")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 1);
                    } else if (str.equals("calls")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 2);
                    } else if (str.equals("voicemail")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 2);
                    } else if (str.equals("settings")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                    } else if (str.equals("account")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 0);
                    } else if (str.equals("call_handling")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 1);
                    } else if (str.equals("incoming_calls")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 2);
                    } else if (str.equals("greetings")) {
                        // Greetings opens on top of the settings screen, started as a task stack
                        Intent greetings = new Intent(getActivity(), PlayGreetingsActivity.class);
                        Intent settings = new Intent(getActivity(), Line2Activity.class);
                        settings.putExtra("DeepLink", 1);
                        settings.putExtra(IntentExtras.EXTRA_TAB, 4);
                        // Starting settings and then greetings as one stack makes back from
                        // greetings land on settings; intent stays null, so nothing else starts.
                        TaskStackBuilder stack = TaskStackBuilder.create(getActivity());
                        stack.addNextIntent(settings);
                        stack.addNextIntent(greetings);
                        stack.startActivities();
                    } else if (str.equals("notifications")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 3);
                    } else if (str.equals("advanced")) {
                        intent = new Intent(getActivity(), Line2Activity.class);
                        intent.putExtra(IntentExtras.EXTRA_TAB, 4);
                        intent.putExtra("DeepLink", 4);
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                // Without a deep link, text to compose takes priority over a shared file, and a
                // plain login goes to the main screen.
                if (getActivity().getIntent().hasExtra(IntentExtras.EXTRA_COMPOSE_TEXT)) {
                    intent = new Intent(getActivity(), ComposeMessageActivity.class);
                    intent.putExtra(IntentExtras.EXTRA_COMPOSE_TEXT, getActivity().getIntent().getExtras().getString(IntentExtras.EXTRA_COMPOSE_TEXT));
                } else if (getActivity().getIntent().hasExtra(IntentExtras.EXTRA_SHARED_URI)) {
                    intent = new Intent(getActivity(), ComposeMessageActivity.class);
                    // These hold whatever onConverted last stored; they are null if no conversion
                    // has completed.
                    intent.putExtra(IntentExtras.EXTRA_ATTACHMENT_FILE, attachmentFile);
                    intent.putExtra(IntentExtras.EXTRA_ATTACHMENT_NAME, attachmentName);
                    intent.putExtra(IntentExtras.EXTRA_ATTACHMENT_TYPE, attachmentType);
                } else {
                    // Logs a platform-specific AppsFlyer login event; any other platform source
                    // logs nothing.
                    if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2) {
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_login", null);
                    } else if (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP) {
                        AppsFlyerLib.getInstance().logEvent(Line2App.getInstance(), "android_login_UPL", null);
                    }
                    intent = new Intent(getActivity(), Line2Activity.class);
                }
                startActivity(intent);
            }
            getActivity().setResult(-1);
            getActivity().finish();
        } else {
            Dialog dialog;
            // Status 2 maps to case 1, 3 to case 2 and 5 to case 4; any other failure status
            // returns with no dialog.
            switch (event.status - 1) {
                case 1:
                    // With color id 2, a failed login starts a legacy credential check on
                    // SerialWorkerThread instead of showing a dialog; submit stays disabled until
                    // onEvoiceLegacyCredentialsChecked re-enables it.
                    if (NumberManager.getInstance().getColorId() == 2) {
                        setLoginEnabled(false);
                        if (form != null) {
                            String phone = form.getUsernameField().getEditableText().toString();
                            String password = form.getConfirmField().getEditableText().toString();
                            SerialWorkerThread.post(new LegacyCredentialsCheckTask(phone, password));
                        }
                        return;
                    }
                    dialog = DialogFactory.createMessageDialog(0, R.string.please_check_credentials_and_network_connection, getActivity());
                    break;
                case 2:
                    // The message resource is a format string filled with the current theme's
                    // display name.
                    dialog = DialogFactory.createTitleMessageDialog(getString(2131820585),
                            String.format(getString(2131821288), NumberManager.getInstance().getThemeOrDefault().getDisplayName()), getActivity());
                    break;
                case 4:
                    dialog = DialogFactory.createMessageDialog(2131820752, 2131820709, getActivity());
                    break;
                default:
                    return;
            }
            dialog.show();
        }
    }

    @Subscribe
    public void onAccountRenewal(final AccountRenewalEvent event) {
        // On success, the same Account from the last submit logs in again.
        if (event.response.isSuccess()) {
            activeRequest.login();
            return;
        }
        Intent intent = new Intent(getActivity(), AccountRenewalActivity.class);
        intent.putExtra(IntentExtras.EXTRA_ACCOUNT_NUMBER, activeRequest.getAccountNumber());
        intent.putExtra(IntentExtras.EXTRA_ACCOUNT_PASSWORD, AppPreferences.getInstance().getAccountPassword(activeRequest.getAccountNumber()));
        intent.putExtra(IntentExtras.EXTRA_RENEWAL_DETAILS, event.accountId);
    }

    static void submitLogin(LoginFragment fragment) {
        // Reads the same fields as validateFields; the extension is taken only when the privacy
        // switch exists and is checked and the password field exists.
        String phoneField = fragment.form.getUsernameField().getEditableText().toString();
        String password = fragment.form.getConfirmField().getEditableText().toString();
        boolean showExtension = fragment.form.getPrivacySwitch() != null;
        boolean privateNumber = false;
        String extension = null;
        if (showExtension) {
            privateNumber = fragment.form.getPrivacySwitch().isChecked();
        }
        if (privateNumber && fragment.form.getPasswordField() != null) {
            extension = fragment.form.getPasswordField().getEditableText().toString();
        }
        // An empty phone or confirm value, or a present but empty extension, disables submit and
        // stops; unlike validateFields, whitespace is not trimmed here.
        if (phoneField == null || phoneField.length() == 0 || ((extension != null && extension.length() == 0) || password == null || password.length() == 0)) {
            fragment.setLoginEnabled(false);
            return;
        }
        fragment.setLoginEnabled(true);
        if (NumberManager.getInstance().getColorId() == 1) {
            // Color id 1 forces a +1 prefix: "5551234567" and "15551234567" both become
            // "+15551234567", and "+15551234567" is kept as is.
            phoneField = phoneField.startsWith("1") ? "+" + phoneField : phoneField.startsWith("+1") ? phoneField : "+1" + phoneField;
        }
        if (!showExtension || !fragment.form.getPrivacySwitch().isChecked()) {
            privateNumber = false;
        }
        boolean specificLocation = NumberManager.getInstance().getColorId() == 3 && phoneField.contains("x");
        // A private number may not contain a comma or "#", nor, for color id 3, an "x"; in that
        // case the dialog explains and no login is sent.
        if (privateNumber && (phoneField.contains(",") || phoneField.contains("#") || specificLocation)) {
            AlertDialog.Builder ad = new AlertDialog.Builder(fragment.getActivity());
            ad.setMessage(Localizer.getInstance().getString(fragment.form.getPrivacySwitch().isChecked() ? R.string.directory_privacy_extension_invalid : R.string.directory_privacy_phone_invalid)).setPositiveButton(R.string.ok, null);
            ad.create().show();
            return;
        }
        // The extension joins the number with "x": "+15551234567" and "12" give "+15551234567x12".
        if (extension != null && extension.length() > 0) {
            phoneField = phoneField + "x" + extension;
        }

        PhoneNumber number = new PhoneNumber(phoneField);
        StringBuilder uninitializedVar = new StringBuilder();
        // The key is the E.164 form with non-digits removed, plus any "x" extension; if
        // PhoneNumber yields "+15551234567" with extension "12", the key is "15551234567x12".
        uninitializedVar.append(number.getE164Number().replaceAll("[\\D]", ""));
        if (number.hasExtension()) {
            uninitializedVar.append("x");
            uninitializedVar.append(number.getExtension());
        }
        String cleanedPhone = uninitializedVar.toString();
        // The password is saved under the cleaned key before the login starts, and the Account is
        // kept in activeRequest so onAccountRenewal can retry it.
        AppPreferences.getInstance().setAccountPassword(cleanedPhone, password);
        fragment.activeRequest = new Account(cleanedPhone);
        fragment.activeRequest.login();
    }
}
