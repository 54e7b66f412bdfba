/*
 * Builds the login form from the loginform layout. It holds a phone-number field, a masked
 * confirmation field with a tap-to-reveal icon, terms and privacy link texts, a submit button and
 * a help link. The constructor inflates and styles everything once, and the getters hand the views
 * to the caller. LoginTextWatcher and PasswordVisibilityTouchListener reach back into the
 * package-private fields, to notify the listener and to toggle the masked field's state and icon.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.util.DeviceInfo;
import com.obnedor.line2.localization.Localizer;
import app.ui.AppStyles;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

public final class LoginFormView implements LoginFormView2 {
    /**
     * Starts false; PasswordVisibilityTouchListener flips it on each press at the field's right
     * edge and picks the icon and input type from it.
     */
    boolean passwordHidden = false;
    EditText passwordField;
    Drawable showIcon;
    Drawable hideIcon;
    /**
     * Notified on field changes. The watchers cast it to LoginFragment, so a non-null value must
     * be one.
     */
    protected EmptyMarker listener = null;

    private RelativeLayout layout;
    private EditText primaryField;
    private TextView termsLink;
    private TextView privacyLink;
    private TextView privacyTextView;
    private Button submitButton;
    private TextView helpLink;

    public LoginFormView( FragmentActivity context, EmptyMarker listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so nothing is attached here and the root's layout parameters
        // are not applied.
        View view = inflater.inflate(R.layout.loginform, null);

        this.listener = listener;

        showIcon = context.getResources().getDrawable( R.drawable.icxarrow, null);
        // setCompoundDrawables draws a drawable at its bounds, so both icons get their intrinsic
        // size here or they would not show.
        showIcon.setBounds(0, 0, showIcon.getIntrinsicWidth(), showIcon.getIntrinsicHeight());
        hideIcon = context.getResources().getDrawable( R.drawable.edtxticon, null);
        hideIcon.setBounds(0, 0, hideIcon.getIntrinsicWidth(), hideIcon.getIntrinsicHeight());

        layout = view.findViewById(R.id.loginview);

        TextView loginHeader = view.findViewById(R.id.logintext);
        loginHeader.setTypeface(AppStyles.getDefaultTypeface());

        primaryField = view.findViewById(R.id.emailinput);
        // The hint is formatted with the name of the current theme, or the default theme, from
        // NumberManager.
        primaryField.setHint( context.getString(R.string.phone_number, NumberManager.getInstance().getThemeOrDefault().getName()));
        primaryField.setTextColor(Color.BLACK);
        primaryField.setSingleLine();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen edit box, which it
        // may otherwise do in landscape.
        primaryField.setImeOptions(primaryField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // setRawInputType brings up the phone keypad without changing the field's text
        // transformation.
        primaryField.setRawInputType(InputType.TYPE_CLASS_PHONE);
        primaryField.addTextChangedListener(new LoginTextWatcher(this,primaryField));
        primaryField.setTypeface(AppStyles.getDefaultTypeface());

        passwordField = view.findViewById(R.id.password);
        passwordField.setHint(R.string.confirmation_number);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setSingleLine();
        passwordField.setImeActionLabel( context.getResources().getString( R.string.done), EditorInfo.IME_ACTION_DONE);
        passwordField.setImeOptions(passwordField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Starts masked; the touch listener swaps the input type and icon when the right edge is
        // pressed.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setOnTouchListener( new PasswordVisibilityTouchListener(this, context));
        passwordField.setTypeface(AppStyles.getDefaultTypeface());

        privacyLink =  view.findViewById(R.id.whyaccount);
        privacyLink.setTypeface(AppStyles.getLightTypeface());
        // Without a privacy policy URL the link is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if( NumberManager.getInstance().getPlatform().privacyPolicyUrl != null) {
            privacyLink.setText( Html.fromHtml( String.format( Localizer.getInstance().getString( R.string.why_account), NumberManager.getInstance().getPlatform().privacyPolicyUrl)));
        }
        else {
            privacyLink.setVisibility(View.INVISIBLE);
        }
        // LinkMovementMethod makes the URL spans react to taps; without it they would only be
        // styled.
        privacyLink.setMovementMethod (LinkMovementMethod.getInstance());
        privacyLink.setLinkTextColor(context.getResources().getColor( R.color.etTxtColor));
        // Must run after setText, since it rebuilds spans from the text the view holds now.
        linkifyWithoutUnderline(privacyLink);

        termsLink = view.findViewById(R.id.termslink);
        termsLink.setTypeface(AppStyles.getLightTypeface());

        // Country code minus one picks the case. Codes 1, 2 and 3 map to 0, 1 and 2, and each sets
        // the same terms text from termsOfServiceUrl. Any other code keeps the layout's text, and
        // only the styling below applies.
        int accountTypeIndex = DeviceInfo.getCountryCode() - 1;
        switch (accountTypeIndex) {
            case 1: {
                termsLink.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.terms_privacy_link), NumberManager.getInstance().getPlatform().termsOfServiceUrl)));
                break;
            }
            case 0: {
                termsLink.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.terms_privacy_link), NumberManager.getInstance().getPlatform().termsOfServiceUrl)));
                break;
            }
            case 2: {
                termsLink.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.terms_privacy_link), NumberManager.getInstance().getPlatform().termsOfServiceUrl)));
                break;
            }
        }

        termsLink.setMovementMethod (LinkMovementMethod.getInstance());
        termsLink.setLinkTextColor(context.getResources().getColor( R.color.etTxtColor));
        linkifyWithoutUnderline(termsLink);

        privacyTextView = view.findViewById(R.id.privacy);
        privacyTextView.setTypeface(AppStyles.getDefaultTypeface());
        // The text arrives later through setPrivacyText; the movement method set now makes links
        // in it tappable.
        privacyTextView.setMovementMethod (LinkMovementMethod.getInstance());
        privacyTextView.setLinkTextColor(context.getResources().getColor( R.color.link));

        submitButton = view.findViewById(R.id.submitbutton);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTypeface(AppStyles.getDefaultTypeface());

        // No click handler is set here; setHelpClickListener attaches one.
        helpLink  = view.findViewById(R.id.help);
    }

    /**
     * Copies the view's text and swaps each URLSpan for a LoginViewEV.URLSpanNoUnderline with the
     * same URL over the same range, then sets the copy back. Text without URL spans is set back
     * unchanged.
     */
    private static void linkifyWithoutUnderline(TextView view) {
        Spannable spannable = new SpannableString(view.getText());
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The old span is removed first, so only the replacement stays on that range.
            spannable.removeSpan(span);
            span = new LoginViewEV.URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        // Needed because the spans were changed on a copy, not on the view's own text.
        view.setText(spannable);
    }

    @Override
    public Button getSubmitButton() {
        return submitButton;
    }

    @Override
    public EditText getUsernameField() {
        return primaryField;
    }

    @Override
    public EditText getPasswordField() {
        // Always null; the masked field is returned by getConfirmField instead.
        return null;
    }

    @Override
    public RelativeLayout getContainerLayout() {
        return layout;
    }

    @Override
    public EditText getConfirmField() {
        return passwordField;
    }

    @Override
    public Switch getPrivacySwitch() {
        // Always null, since this form has no privacy switch.
        return null;
    }

    public void setHelpClickListener (View.OnClickListener listener) {
        helpLink.setOnClickListener(listener);
    }

    @Override
    public void setPrivacyText(SpannableString string) {
        privacyTextView.setText(string);
    }
}
