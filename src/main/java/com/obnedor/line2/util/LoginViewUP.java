/*
 * Builds the login screen by inflating the login_up layout, styling its number and password
 * fields, forgot-number and forgot-password links, privacy text, login button and sign-up link,
 * and keeping each widget in a field. Callers reach the widgets through the LoginView getters and
 * setters, and setFieldsEnabled switches the inputs as a group. After construction the only
 * changing state is passwordVisible, which the password field's touch listener flips together with
 * the icon and input type. Link texts are built from HTML, then passed through removeLinkUnderline
 * so their URL spans draw without underlines.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.localization.Localizer;
import app.ui.AppStyles;

public class LoginViewUP implements LoginView {

    /**
     * Both icons get bounds equal to their intrinsic size in the constructor, because
     * setCompoundDrawables draws with whatever bounds a drawable already has, unlike the
     * WithIntrinsicBounds variant.
     */
    private Drawable showPasswordIcon, hidePasswordIcon;
    private TextView signUpLink, privacyText, forgotNumberText, forgotPasswordText;
    private Button loginButton;
    private EditText numberField, passwordField;
    private TextView subtitle;
    private RelativeLayout rootLayout;
    /**
     * Starts false to match the masked input type the constructor gives the password field.
     */
    private boolean passwordVisible = false;

    public LoginViewUP(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the view is not attached to anything here.
        View loginView = inflater.inflate(R.layout.login_up, null);
        showPasswordIcon = context.getResources().getDrawable(R.drawable.ic_show_password, null);
        showPasswordIcon.setBounds(0, 0, showPasswordIcon.getIntrinsicWidth(), showPasswordIcon.getIntrinsicHeight());
        hidePasswordIcon = context.getResources().getDrawable(R.drawable.ic_hide_password, null);
        hidePasswordIcon.setBounds(0, 0, hidePasswordIcon.getIntrinsicWidth(), hidePasswordIcon.getIntrinsicHeight());

        rootLayout = (RelativeLayout) loginView.findViewById(R.id.login_root);
        subtitle = (TextView) loginView.findViewById(R.id.login_subtitle);
        subtitle.setTypeface(AppStyles.getDefaultTypeface());

        numberField = (EditText) loginView.findViewById(R.id.number);
        numberField.setHint(context.getString(R.string.number_login_hint, NumberManager.getInstance().getSettings().getBrandName()));
        numberField.setTextColor(Color.BLACK);
        numberField.setSingleLine();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with a full-screen
        // edit box, for example in landscape.
        numberField.setImeOptions(numberField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // setRawInputType asks for a phone keypad without installing a new key listener, unlike
        // setInputType.
        numberField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher inserts separators as digits are typed, following
        // PhoneNumber.defaultCountryIso, so the field's text can hold more than digits.
        numberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher(PhoneNumber.defaultCountryIso));
        numberField.setTypeface(AppStyles.getDefaultTypeface());
        passwordField = (EditText) loginView.findViewById(R.id.password_up);
        passwordField.setHint(R.string.password);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setSingleLine();
        passwordField.setImeActionLabel(context.getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
        passwordField.setImeOptions(passwordField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the icon at the right edge toggles password visibility
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= (v.getWidth() - AppStyles.dpToPx(context, 21))) {
                    if (passwordVisible) {
                        passwordField.setCompoundDrawables(null, null, hidePasswordIcon, null);
                        passwordVisible = false;
                        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                    }
                    else {
                        passwordField.setCompoundDrawables(null, null, showPasswordIcon, null);
                        passwordVisible = true;
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // Re-applied after each setInputType call, which can switch a password field
                    // to a monospace typeface.
                    passwordField.setTypeface(AppStyles.getDefaultTypeface());
                    return true;
                }
                return false;
            }
        });
        passwordField.setTypeface(AppStyles.getDefaultTypeface());

        forgotNumberText = (TextView) loginView.findViewById(R.id.forgot_number);
        forgotNumberText.setTypeface(AppStyles.getBoldTypeface());
        if (NumberManager.getInstance().getPlatformConfig().urlForgotNumber != null) {
            // The localized string is a format pattern whose placeholder takes the URL;
            // Html.fromHtml turns the resulting anchor markup into URLSpans.
            forgotNumberText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_number), NumberManager.getInstance().getPlatformConfig().urlForgotNumber)));
        }
        else {
            // INVISIBLE, unlike GONE, keeps the view's space in the layout.
            forgotNumberText.setVisibility(View.INVISIBLE);
        }
        // LinkMovementMethod is what makes the URLSpans respond to taps.
        forgotNumberText.setMovementMethod(LinkMovementMethod.getInstance());
        forgotNumberText.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
        // Must run after setText, because it rewrites whatever text the view currently holds.
        removeLinkUnderline(forgotNumberText);
        forgotPasswordText = (TextView) loginView.findViewById(R.id.forgot_password);
        forgotPasswordText.setTypeface(AppStyles.getBoldTypeface());
        // Types 2 and 3 share urlForgotPasswordDev; any other value leaves the text the layout
        // provides.
        switch (DeviceInfo.getDeviceType()) {
            case 1:
                forgotPasswordText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), NumberManager.getInstance().getPlatformConfig().urlForgotPassword)));
                break;
            case 2:
            case 3:
                forgotPasswordText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), NumberManager.getInstance().getPlatformConfig().urlForgotPasswordDev)));
                break;
        }
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
        forgotPasswordText.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
        removeLinkUnderline(forgotPasswordText);
        privacyText = (TextView) loginView.findViewById(R.id.privacy_txt);
        privacyText.setTypeface(AppStyles.getDefaultTypeface());
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setLinkTextColor(context.getResources().getColor(R.color.up_login_sign_up_link));
        loginButton = (Button) loginView.findViewById(R.id.login);
        loginButton.setTextColor(0xffffffff);
        loginButton.setTypeface(AppStyles.getDefaultTypeface());
        signUpLink = (TextView) loginView.findViewById(R.id.sign_up_link);
    }

    /**
     * Copies the current text, swaps each URLSpan for a URLSpanNoUnderline over the same start and
     * end with flags 0, and sets the copy back. Text with no spans is set back unchanged.
     */
    private void removeLinkUnderline(TextView text) {
        Spannable spannable = new SpannableString(text.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The old span's URL is still read after removal, because the loop variable holds it
            // until reassigned.
            spannable.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        text.setText(spannable);
    }

    @Override
    public EditText getPasswordInput() {
        return passwordField;
    }

    @Override
    public void setPrivacyText(SpannableString privacyText) {
        this.privacyText.setText(privacyText);
    }

    public void setSignUpListener(View.OnClickListener signUpListener) {
        this.signUpLink.setOnClickListener(signUpListener);
    }

    /**
     * Turns the number field, password field and login button on or off together; the links are
     * not affected.
     */
    @Override
    public void setFieldsEnabled(boolean enabled) {
        numberField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    @Override
    public Button getLoginButton() {
        return loginButton;
    }

    @Override
    public EditText getNumberInput() {
        return numberField;
    }

    @Override
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Keeps URLSpan's click behaviour and link colour. The underline is cleared after
     * super.updateDrawState, because the super call turns it on.
     */
    static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint drawState) {
            super.updateDrawState(drawState);
            drawState.setUnderlineText(false);
        }
    }
}
