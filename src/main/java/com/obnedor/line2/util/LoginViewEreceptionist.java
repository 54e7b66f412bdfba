/*
 * Builds a login form from the login_erecptionist layout and hands its widgets to callers through
 * LoginView. Besides styling the number and password fields and filling the forgot-number and
 * forgot-password links from the platform config, the constructor chooses a welcome image. That
 * choice depends on a first-launch flag, which the constructor clears the first time it is seen.
 * Callers read the fields and the button through the getters, set the privacy text, and lock the
 * form with setFieldsEnabled.
 */
package com.obnedor.line2.util;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;
import com.obnedor.line2.R;
import com.obnedor.line2.localization.Localizer;
import app.ui.AppStyles;

public class LoginViewEreceptionist implements LoginView {

    /**
     * A URLSpan that keeps link color and click behavior but turns off the underline after super
     * has drawn it.
     */
    static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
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
    private ImageView welcomeImage;
    private Button loginButton;

	@SuppressWarnings("deprecation")
	public LoginViewEreceptionist(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.login_erecptionist, null);
		rootLayout = (RelativeLayout) view.findViewById(R.id.login_root);
		subtitleView = (TextView) view.findViewById(R.id.sign_cnt);
		subtitleView.setTypeface(AppStyles.getDefaultTypeface());

		welcomeImage = (ImageView) view.findViewById(R.id.img_welcome);

		// The first construction while the flag is set shows welcome and clears the flag. Every
		// later construction, including when the screen is recreated, shows welcome_back.
		if (AppPreferences.getInstance().getFirstLaunch()) {
			welcomeImage.setImageResource(R.drawable.welcome);
			AppPreferences.getInstance().clearFirstLaunch();
		} else {
			welcomeImage.setImageResource(R.drawable.welcome_back);
		}

		numberInput = (EditText) view.findViewById(R.id.number);
		numberInput.setHint(Localizer.getInstance().getString(R.string.line2_number));
		numberInput.setTextColor(Color.BLACK);
		numberInput.setSingleLine();
		numberInput.setTypeface(AppStyles.getDefaultTypeface());
		numberInput.setImeOptions(numberInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Accepts only digits and the characters +, x, comma and #; any other keystroke is
		// dropped.
		numberInput.setKeyListener(DigitsKeyListener.getInstance("0123456789+x,#"));
		numberInput.setRawInputType(96);
		// Formats the number while the user types, using PhoneNumber.defaultCountryIso.
		numberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(PhoneNumber.defaultCountryIso));

		passwordInput = (EditText) view.findViewById(R.id.password_er);
		passwordInput.setHint(R.string.password);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setTypeface(AppStyles.getDefaultTypeface());
		passwordInput.setSingleLine();
		passwordInput.setTypeface(AppStyles.getDefaultTypeface());
		passwordInput.setImeActionLabel(context.getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
		passwordInput.setImeOptions(passwordInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setHint(R.string.password);

		forgotNumberView = (TextView)view.findViewById(R.id.forgot_number);
		forgotNumberView.setTypeface(AppStyles.getLightTypeface());
		// The URL is formatted into the text unconditionally. There is no branch that hides this
		// view when urlForgotNumber is missing.
		forgotNumberView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_number), NumberManager.getInstance().getPlatformConfig().urlForgotNumber)));

		forgotNumberView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotNumberView.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
		// Runs after setText and setMovementMethod, because it rewrites the text the view
		// currently holds.
		removeUnderlines(forgotNumberView);

		forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password);
		forgotPasswordView.setTypeface(AppStyles.getLightTypeface());
		// Device type 1 uses urlForgotPassword, and types 2 and 3 use urlForgotPasswordStage. Any
		// other value keeps the layout's text.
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
		
		privacyTextView = (TextView) view.findViewById(R.id.er_privacy_txt);
		privacyTextView.setTypeface(AppStyles.getDefaultTypeface());
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTextView.setLinkTextColor(context.getResources().getColor(R.color.up_login_sign_up_link));

		loginButton = (Button) view.findViewById(R.id.login);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTypeface(AppStyles.getDefaultTypeface());
	}

	/**
	 * Replaces each URLSpan in a copy of the text with a URLSpanNoUnderline over the same start,
	 * end and URL, then sets the copy back on the view.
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
