/*
 * Builds and holds the login form: it inflates a layout, styles the phone, secondary and password
 * fields, the switch, the footer, E911 and privacy texts and the buttons, and exposes them through
 * LoginFormView2 getters. Listeners created here keep a reference back to it: the phone field's
 * watcher asks the listener to check the fields, the switch forwards changes to the listener, and
 * the password touch listener reads and writes passwordVisible, passwordInput and both icons
 * directly. All setup happens in the constructor, so the getters return ready views once it
 * returns.
 */
package com.obnedor.line2.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.localization.Localizer;
import app.theme.ThemeManager;
import app.ui.AppStyles;

public final class LoginFormController
implements LoginFormView2 {
    /**
     * Shared with PasswordVisibilityTouchListener2, which flips it together with the input type
     * and icon; it starts false to match the masked input type set in the constructor.
     */
    boolean passwordVisible = false;
    /**
     * May be null; LoginTextWatcher2 checks for null before calling it.
     */
    protected EmptyMarker listener = null;
    Drawable visibleIcon;
    Drawable hiddenIcon;
    private RelativeLayout container;
    private EditText phoneInput;
    /**
     * Returned by getPasswordField and filled by normalizePhoneInput with the text after the
     * separator.
     */
    EditText formattedInput;
    private Switch switchView;
    /**
     * Returned by getConfirmField; the touch listener switches its input type and trailing icon.
     */
    EditText passwordInput;
    private TextView footerText;
    private TextView e911Text;
    private TextView privacyText;
    private Button submitButton;
    private TextView nextButton;
    private TextView helpView;

    public LoginFormController(FragmentActivity activity, EmptyMarker phoneInputListener) {
        // Inflated with no parent; the caller attaches the view through getContainerLayout.
        View view = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(2131427408, null);
        this.listener = phoneInputListener;
        this.visibleIcon = activity.getResources().getDrawable(2131165619, null);
        // Bounds are set here because setCompoundDrawables, which the touch listener uses, draws a
        // drawable only when it already has bounds.
        this.visibleIcon.setBounds(0, 0, this.visibleIcon.getIntrinsicWidth(), this.visibleIcon.getIntrinsicHeight());
        this.hiddenIcon = activity.getResources().getDrawable(2131165543, null);
        this.hiddenIcon.setBounds(0, 0, this.hiddenIcon.getIntrinsicWidth(), this.hiddenIcon.getIntrinsicHeight());
        this.container = (RelativeLayout)view.findViewById(2131231109);
        ((TextView)view.findViewById(2131231111)).setTypeface(AppStyles.getDefaultTypeface());
        this.phoneInput = (EditText)view.findViewById(2131231207);
        // The hint is formatted with the display name of the current NumberManager theme, or its
        // default.
        this.phoneInput.setHint(activity.getString(2131821233, new Object[]{NumberManager.getInstance().getThemeOrDefault().getDisplayName()}));
        this.phoneInput.setTextColor(-16777216);
        this.phoneInput.setSingleLine();
        // 0x10000000 keeps the keyboard from switching to the fullscreen extract view
        this.phoneInput.setImeOptions(0x10000000 | this.phoneInput.getImeOptions());
        // setRawInputType changes the keyboard type without changing any other state of the field.
        this.phoneInput.setRawInputType(3);
        // The watcher formats the typed number and then asks the listener to check the fields
        // again.
        this.phoneInput.addTextChangedListener(new LoginTextWatcher2(this, this.phoneInput));
        this.phoneInput.setTypeface(AppStyles.getDefaultTypeface());
        this.formattedInput = (EditText)view.findViewById(2131230996);
        this.formattedInput.setHint(activity.getString(2131820874));
        this.formattedInput.setTextColor(-16777216);
        this.formattedInput.setSingleLine();
        this.formattedInput.setImeOptions(0x10000000 | this.formattedInput.getImeOptions());
        this.formattedInput.setRawInputType(2);
        this.formattedInput.setTypeface(AppStyles.getDefaultTypeface());
        this.switchView = (Switch)view.findViewById(2131231383);
        this.switchView.setTypeface(AppStyles.getLightTypeface());
        // Thumb and track get two-state tint lists: the first state set takes the theme color and
        // the empty set is the fallback for every other state; the track colors use alpha 128,
        // about half opacity.
        DrawableCompat.setTintList(this.switchView.getThumbDrawable(), new ColorStateList(new int[][]{{16842911}, {}}, new int[]{ThemeManager.getInstance().getColor(2131034141), activity.getResources().getColor(2131034782)}));
        DrawableCompat.setTintList(this.switchView.getTrackDrawable(), new ColorStateList(new int[][]{{16842911}, {}}, new int[]{ColorUtils.setAlphaComponent(ThemeManager.getInstance().getColor(2131034141), 128), ColorUtils.setAlphaComponent(activity.getResources().getColor(2131034258), 128)}));
        // The toggle listener gets the same listener passed to this constructor, so switch changes
        // reach it directly.
        this.switchView.setOnCheckedChangeListener(new LoginToggleListener(this, phoneInputListener));
        this.passwordInput = (EditText)view.findViewById(2131231226);
        this.passwordInput.setHint(2131821250);
        this.passwordInput.setTextColor(-16777216);
        this.passwordInput.setSingleLine();
        this.passwordInput.setImeActionLabel(activity.getResources().getString(2131820811), 6);
        this.passwordInput.setImeOptions(0x10000000 | this.passwordInput.getImeOptions());
        // Input type 129 matches passwordVisible being false, which the touch listener relies on
        // when it toggles.
        this.passwordInput.setInputType(129);
        this.passwordInput.setOnTouchListener(new PasswordVisibilityTouchListener2(this, activity));
        this.passwordInput.setTypeface(AppStyles.getDefaultTypeface());
        this.footerText = (TextView)view.findViewById(2131231014);
        this.footerText.setTypeface(AppStyles.getLightTypeface());
        // With no terms-of-service URL the footer is hidden; otherwise the URL goes into the
        // localized format string, which is parsed as HTML so the link becomes a span.
        if (NumberManager.getInstance().getPlatform().termsOfServiceUrl != null) {
            this.footerText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820890), new Object[]{NumberManager.getInstance().getPlatform().termsOfServiceUrl})));
        } else {
            this.footerText.setVisibility(8);
        }
        // LinkMovementMethod makes the URL spans respond to taps; linkifyNoUnderline must run
        // after the text is set because it rebuilds the text currently on the view.
        this.footerText.setMovementMethod(LinkMovementMethod.getInstance());
        this.footerText.setLinkTextColor(activity.getResources().getColor(2131034260));
        LoginFormController.linkifyNoUnderline(this.footerText);
        this.e911Text = (TextView)view.findViewById(2131231015);
        this.e911Text.setTypeface(AppStyles.getLightTypeface());
        // The account type is shifted down by one, so types 1, 2 and 3 choose funnelUrl,
        // funnelUrlStage and funnelUrlDev; any other type leaves the E911 text as inflated.
        switch (DeviceInfo.getAccountType() - 1) {
            default: {
                break;
            }
            case 2: {
                this.e911Text.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrlDev)));
                break;
            }
            case 1: {
                this.e911Text.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrlStage)));
                break;
            }
            case 0: {
                this.e911Text.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrl)));
            }
        }
        this.e911Text.setMovementMethod(LinkMovementMethod.getInstance());
        this.e911Text.setLinkTextColor(activity.getResources().getColor(2131034260));
        LoginFormController.linkifyNoUnderline(this.e911Text);
        // When the extension toggle is on, the switch is shown and the E911 text gets an extra
        // layout rule; the params are set back so the layout picks up the change.
        if (NumberManager.getInstance().getPlatform().extToggleEnabled) {
            this.switchView.setVisibility(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.e911Text.getLayoutParams();
            layoutParams.addRule(20);
            this.e911Text.setLayoutParams(layoutParams);
        }
        // Only styling and link handling are set here; the content arrives later through
        // setPrivacyText.
        this.privacyText = (TextView)view.findViewById(2131231260);
        this.privacyText.setTypeface(AppStyles.getDefaultTypeface());
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyText.setLinkTextColor(activity.getResources().getColor(2131034789));
        this.submitButton = (Button)view.findViewById(2131231108);
        this.submitButton.setTextColor(-1);
        this.submitButton.setTypeface(AppStyles.getDefaultTypeface());
        this.nextButton = (TextView)view.findViewById(2131231336);
        this.helpView = (TextView)view.findViewById(2131230956);
    }

    // Replaces each URLSpan with a span that draws the link without an underline
    private static void linkifyNoUnderline(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        // getSpans returns an array, so removing and adding spans inside the loop is allowed; each
        // replacement keeps the original start, end and URL.
        for (URLSpan span : (URLSpan[])spannableString.getSpans(0, spannableString.length(), URLSpan.class)) {
            int spanStart = spannableString.getSpanStart(span);
            int spanEnd = spannableString.getSpanEnd(span);
            spannableString.removeSpan(span);
            spannableString.setSpan(new LoginViewUP.URLSpanNoUnderline(span.getURL()), spanStart, spanEnd, 0);
        }
        // The rebuilt copy must be set back, since span changes on it do not reach the view on
        // their own.
        textView.setText(spannableString);
    }

    @Override
    public final Button getSubmitButton() {
        return this.submitButton;
    }

    @Override
    public final EditText getUsernameField() {
        // Returns the phone number field that the text watcher formats.
        return this.phoneInput;
    }

    @Override
    public final EditText getPasswordField() {
        // Returns the secondary numeric field, not passwordInput.
        return this.formattedInput;
    }

    @Override
    public final RelativeLayout getContainerLayout() {
        return this.container;
    }

    @Override
    public final EditText getConfirmField() {
        // Returns the masked password field that the touch listener toggles.
        return this.passwordInput;
    }

    @Override
    public final Switch getPrivacySwitch() {
        return this.switchView;
    }

    /**
     * Shows the help text and the next button and enables the button; nothing in this class hides
     * them again.
     */
    public final void showHelp() {
        this.helpView.setVisibility(0);
        this.nextButton.setVisibility(0);
        this.nextButton.setEnabled(true);
    }

    // Splits a number typed with "," or "#" into the number and the part after the separator
    public final void normalizePhoneInput() {
        String text = this.phoneInput.getEditableText().toString();
        // For 5551234567,89 the part after the first separator, 89, goes to the secondary field,
        // and the phone field is reset to the formatted digits of the parsed E.164 number.
        if (text.length() > 0 && (text.contains(",") || text.contains("#"))) {
            PhoneNumber phoneNumber = new PhoneNumber(text);
            // The limit of 2 keeps later separators in the second part, and a positive limit keeps
            // a trailing empty part, so 5551234567# leaves the secondary field empty instead of
            // throwing.
            this.formattedInput.setText(text.split("[,#]", 2)[1]);
            // replaceAll strips every non-digit, including a leading plus, before formatNumber
            // formats the digits.
            this.phoneInput.setText(PhoneNumber.formatNumber(phoneNumber.getE164Number().replaceAll("[\\D]", "")));
        }
    }

    public final void setNextClickListener(View.OnClickListener onClickListener) {
        // The button is only shown by showHelp; this only wires its click handler.
        this.nextButton.setOnClickListener(onClickListener);
    }

    @Override
    public final void setPrivacyText(SpannableString spannableString) {
        // Links in the given text respond to taps because the constructor set the movement method.
        this.privacyText.setText(spannableString);
    }
}
