/*
 * Supplies the form by inflating its own layout resource, then finds the four inputs, the Next
 * button and the log-in link by id and sets their input types and IME flags in code. When the
 * current platform is eVoice, it also swaps the Next button background and the log-in link text
 * colour. The inflated tree is added as the only child, and the EnterInfoFormView getters and
 * listener setters work through the fields kept here.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;

import app.database.PlatformConfig;
import com.obnedor.line2.signupform.EnterInfoFormView;

public class EnterInfoViewUP extends RelativeLayout implements EnterInfoFormView {

	private EditText firstInput;
	private EditText secondInput;
	private EditText thirdInput;
	private EditText fourthInput;


	private Button nextButton;
	private TextView logInLink;

	public EnterInfoViewUP(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are dropped and addView below gives
		// it default params.
		View view = inflater.inflate(2131492929, null);

		// The casts and later calls assume each id exists in this layout with the matching widget
		// type.
		firstInput = (EditText) view.findViewById(R.id.enter_firstName);
		firstInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		firstInput.setImeOptions(firstInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		secondInput = (EditText)view.findViewById(R.id.enter_lastName);
		secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		secondInput.setImeOptions(secondInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		thirdInput = (EditText)view.findViewById(R.id.enter_username);
		thirdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		thirdInput.setImeOptions(thirdInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		fourthInput = (EditText)view.findViewById(R.id.enter_password);
		// The password variation masks the fourth field's characters.
		fourthInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		fourthInput.setImeOptions(fourthInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		nextButton = (Button)view.findViewById(R.id.enter_nextButton);
		logInLink = (TextView) view.findViewById(R.id.enter_login_link);

		// The platform is read once, at construction, so changing it later does not restyle a view
		// that already exists.
		if (NumberManager.getInstance().getPlatform().source == PlatformConfig.eVoice) {
			// ContextCompat resolves the drawable and colour against the context's theme on every
			// API level.
			nextButton.setBackground(ContextCompat.getDrawable(context, 2131231367));
			logInLink.setTextColor(ContextCompat.getColor(context, 2131099775));
		}

		addView(view);
	}

	@Override
	public final EditText getFirstInput() {
		return firstInput;
	}

	@Override
	public final EditText getFourthInput() {
		return fourthInput;
	}

	@Override
	public final EditText getSecondInput() {
		return secondInput;
	}

	@Override
	public final String getFirstValue() {
		return firstInput.getEditableText().toString();
	}

	@Override
	public final String getFourthValue() {
		return fourthInput.getEditableText().toString();
	}

	@Override
	public final String getThirdValue() {
		return thirdInput.getEditableText().toString();
	}

	@Override
	public final EditText getThirdInput() {
		return thirdInput;
	}

	@Override
	public final String getSecondValue() {
		return secondInput.getEditableText().toString();
	}


	@Override
	public void setLogInLinkOnClickListener(OnClickListener listener) {
		// The log-in link stays inert until the fragment supplies a listener.
		logInLink.setOnClickListener(listener);
	}

	@Override
	public void setNextButtonOnClickListener(OnClickListener listener) {
		nextButton.setOnClickListener(listener);
	}
}
