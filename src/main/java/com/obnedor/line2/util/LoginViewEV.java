/*
 * Builds a login form from the login_ev layout and hands its widgets to callers through LoginView.
 * The constructor styles the number and password fields and adds a tap zone at the password
 * field's right edge that switches the text between masked and plain. It also fills the
 * forgot-number and forgot-password links from the platform config, then removes their underlines.
 * Callers read the inputs and the button through the getters, supply the privacy text and the
 * sign-up click listener, and lock or unlock the form with setFieldsEnabled.
 */
package com.obnedor.line2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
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

public class LoginViewEV implements LoginView {

	/**
	 * A URLSpan that keeps the link's click behavior and color but draws no underline.
	 */
	static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and turns the underline on, so the underline can only
            // be turned off after that call.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    private RelativeLayout rootLayout;
    private EditText numberInput;
    private EditText passwordInput;
    private TextView forgotNumberView;
    private TextView forgotPasswordView;
    private TextView subtitleView;
    private TextView privacyTextView;
    private Button loginButton;
    private TextView signUpLinkView;
    private boolean passwordVisible = false;
    private Drawable showPasswordIcon;
    private Drawable hidePasswordIcon;

	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	public LoginViewEV(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.login_ev, null);

		showPasswordIcon = context.getResources().getDrawable(R.drawable.ic_show_password, null);
		// setCompoundDrawables draws a drawable with whatever bounds it already has. Each icon is
		// therefore given its intrinsic size here, before the touch listener puts it on the field.
		showPasswordIcon.setBounds(0, 0, showPasswordIcon.getIntrinsicWidth(), showPasswordIcon.getIntrinsicHeight());
		hidePasswordIcon = context.getResources().getDrawable(R.drawable.ic_hide_password, null);
		hidePasswordIcon.setBounds(0, 0, hidePasswordIcon.getIntrinsicWidth(), hidePasswordIcon.getIntrinsicHeight());

		rootLayout = (RelativeLayout) view.findViewById(R.id.login_root);
		subtitleView = (TextView) view.findViewById(R.id.login_subtitle);
		subtitleView.setTypeface(AppStyles.getDefaultTypeface());

		numberInput = (EditText) view.findViewById(R.id.number);
		// The hint string is formatted with the number hint argument from the current settings.
		numberInput.setHint(context.getString(R.string.number_login_hint,NumberManager.getInstance().getSettings().getNumberHintArgument()));
		numberInput.setTextColor(Color.BLACK);
		numberInput.setSingleLine();
		numberInput.setImeOptions(numberInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		numberInput.setRawInputType(Configuration.KEYBOARD_12KEY);
		// Formats the digits as a phone number while the user types, using
		// PhoneNumber.defaultCountryIso as the country.
		numberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(PhoneNumber.defaultCountryIso));
		numberInput.setTypeface(AppStyles.getDefaultTypeface());

		passwordInput = (EditText) view.findViewById(R.id.password_up);
		passwordInput.setHint(R.string.password);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setSingleLine();
		passwordInput.setImeActionLabel(context.getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
		passwordInput.setImeOptions(passwordInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
    	// A touch-down in the rightmost AppStyles.dpToPx(context, 21) pixels switches between
    	// masked and plain text and consumes the event, so the tap does not move the cursor. For
    	// example, if that call returns 42 on a 300 px wide field, touches with x of 258 or more
    	// switch the mode. Other touches return false and reach the EditText as usual.
    	passwordInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (event.getX() >= (v.getWidth() - AppStyles.dpToPx(context, 21))) {
						// passwordVisible records the current mode. The hide icon goes with masked
						// text and the show icon with plain text.
						if (passwordVisible) {
							passwordInput.setCompoundDrawables(null, null, hidePasswordIcon, null);
							passwordVisible = false;
							passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);	
						} else {
							passwordInput.setCompoundDrawables(null, null, showPasswordIcon, null);
							passwordVisible = true;
							passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						
						// Changing the input type can reset the typeface, so it is set again after
						// each switch.
						passwordInput.setTypeface(AppStyles.getDefaultTypeface());
		                return true;
					}
				}
				return false;
			}
		});

		// Set after setInputType above for the same reason as in the touch listener.
		passwordInput.setTypeface(AppStyles.getDefaultTypeface());
		
		forgotNumberView = (TextView)view.findViewById(R.id.forgot_number);
		forgotNumberView.setTypeface(AppStyles.getLightTypeface());
		// With no forgot-number URL configured, the view is made INVISIBLE rather than GONE, so it
		// still takes up its space in the layout.
		if(NumberManager.getInstance().getPlatformConfig().urlForgotNumber != null)
		{
			// The URL is the format argument of the localized string, and Html.fromHtml turns the
			// resulting markup into URLSpans.
			forgotNumberView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_number), NumberManager.getInstance().getPlatformConfig().urlForgotNumber)));
		}
		else
		{
			forgotNumberView.setVisibility(View.INVISIBLE);
		}

		// LinkMovementMethod makes the spans clickable. removeUnderlines comes after setText
		// because it rewrites whatever text the view holds at that moment.
		forgotNumberView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotNumberView.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
		removeUnderlines(forgotNumberView);

		forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password);
		forgotPasswordView.setTypeface(AppStyles.getLightTypeface());
		// Device type 1 uses urlForgotPassword, and types 2 and 3 use urlForgotPasswordStage. Any
		// other value leaves the view with the text from the layout.
		switch (DeviceInfo.getDeviceType()) {
		case 1:
			forgotPasswordView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), NumberManager.getInstance().getPlatformConfig().urlForgotPassword)));
			break;
		case 3:
		case 2:
			forgotPasswordView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), NumberManager.getInstance().getPlatformConfig().urlForgotPasswordStage)));
			break;
		}

		forgotPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotPasswordView.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
		removeUnderlines(forgotPasswordView);
		
		privacyTextView = (TextView) view.findViewById(R.id.ev_privacy_txt);
		privacyTextView.setTypeface(AppStyles.getDefaultTypeface());
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTextView.setLinkTextColor(context.getResources().getColor(R.color.up_login_sign_up_link));

		loginButton = (Button) view.findViewById(R.id.login);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTypeface(AppStyles.getDefaultTypeface());

		signUpLinkView = (TextView) view.findViewById(R.id.sign_up_link);
	}

	/**
	 * Copies the view's text into a new SpannableString and replaces each URLSpan with a
	 * URLSpanNoUnderline over the same range and URL. Text without links is set back unchanged.
	 */
	private void removeUnderlines(TextView linkView) {
		Spannable s = new SpannableString(linkView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
		    int start = s.getSpanStart(span);
		    int end = s.getSpanEnd(span);
		    s.removeSpan(span);
		    span = new URLSpanNoUnderline(span.getURL());
		    s.setSpan(span, start, end, 0);
		}
		linkView.setText(s);
	}

	@Override
	public EditText getPasswordInput() {
		return passwordInput;
	}

	@Override
	public void setPrivacyText(SpannableString string) {
		privacyTextView.setText(string);
	}

	public void setSignUpClickListener(View.OnClickListener listener) {
		// The listener given here is the only click handler this class attaches to the sign-up
		// link.
		signUpLinkView.setOnClickListener(listener);
	}

	@Override
	public void setFieldsEnabled(boolean enabled) {
		numberInput.setEnabled(enabled);
		passwordInput.setEnabled(enabled);
		loginButton.setEnabled(enabled);

	}

	@Override
	public Button getLoginButton() {
		return loginButton;
	}

	@Override
	public EditText getNumberInput() {
		return numberInput;
	}

	@Override
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}
}
