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

import com.obnedor.line2.LaxFactory;
import com.obnedor.line2.Line2;
import com.obnedor.line2.Preferences;
import com.obnedor.line2.R;
import com.obnedor.line2.localization.Localizer;
import com.obnedor.ui.UiUtils;

public class LoginViewEreceptionist implements LoginView {

    /**
     * A link span that keeps the default link color but turns off the underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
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
		subtitleView.setTypeface(UiUtils.getPrimaryTypeface());

		welcomeImage = (ImageView) view.findViewById(R.id.img_welcome);

		// Building this view consumes the first-login flag. Any later construction shows
		// welcome_back, even if that first login never completed.
		if (Preferences.getInstance().isFirstLogin()) {
			welcomeImage.setImageResource(R.drawable.welcome);
			Preferences.getInstance().setFirstLogin(false);
		} else {
			welcomeImage.setImageResource(R.drawable.welcome_back);
		}

		numberInput = (EditText) view.findViewById(R.id.number);
		numberInput.setHint(Localizer.getInstance().getString(R.string.line2_number));
		numberInput.setTextColor(Color.BLACK);
		numberInput.setSingleLine();
		numberInput.setTypeface(UiUtils.getPrimaryTypeface());
		numberInput.setImeOptions(numberInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Only digits and the characters +, x, comma and # can be entered.
		numberInput.setKeyListener(DigitsKeyListener.getInstance("0123456789+x,#"));
		// Setting the raw input type after the key listener changes only the keyboard that is
		// shown. The digit filter stays in place.
		numberInput.setRawInputType(96);
		// Formats the number as it is typed, using the conventions of the default country.
		numberInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(PhoneNumber.defaultCountryIso));

		passwordInput = (EditText) view.findViewById(R.id.password_er);
		passwordInput.setHint(R.string.password);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setTypeface(UiUtils.getPrimaryTypeface());
		passwordInput.setSingleLine();
		passwordInput.setTypeface(UiUtils.getPrimaryTypeface());
		passwordInput.setImeActionLabel(context.getResources().getString(R.string.done), EditorInfo.IME_ACTION_DONE);
		passwordInput.setImeOptions(passwordInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setHint(R.string.password);

		forgotNumberView = (TextView)view.findViewById(R.id.forgot_number);
		forgotNumberView.setTypeface(UiUtils.getSecondaryTypeface());
		forgotNumberView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_number), Line2.getInstance().getPlatformConfig().forgotNumberUrl)));

		forgotNumberView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotNumberView.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
		// Must run after setText, since it rewrites the spans that Html.fromHtml created.
		removeUnderlines(forgotNumberView);

		forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password);
		forgotPasswordView.setTypeface(UiUtils.getSecondaryTypeface());
		// Production uses the live URL, while Dev and Stage use the staging URL. Any other
		// environment keeps the text from the layout.
		switch (LaxFactory.getEnvironment()) {
		case Production:
			forgotPasswordView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), Line2.getInstance().getPlatformConfig().forgotPasswordUrl)));
			break;
		case Dev:
		case Stage:
			forgotPasswordView.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(R.string.forgot_password), Line2.getInstance().getPlatformConfig().forgotPasswordStagingUrl)));
			break;
		}

		forgotPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotPasswordView.setLinkTextColor(context.getResources().getColor(R.color.login_subtitle_text));
		removeUnderlines(forgotPasswordView);
		
		privacyTextView = (TextView) view.findViewById(R.id.er_privacy_txt);
		privacyTextView.setTypeface(UiUtils.getPrimaryTypeface());
		privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		privacyTextView.setLinkTextColor(context.getResources().getColor(R.color.up_login_sign_up_link));

		loginButton = (Button) view.findViewById(R.id.login);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTypeface(UiUtils.getPrimaryTypeface());
	}

	/**
	 * Replaces each URLSpan in a copy of the text with a span that has no underline, keeping the
	 * same URL and range, then sets the copy back.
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
