/*
 * Supplies the form by inflating a layout resource instead of building views in code, then finds
 * the four inputs, the Next button and the log-in link by id. Input types and IME flags are set in
 * code after inflation, replacing whatever the layout declares. The inflated tree becomes this
 * RelativeLayout's only child, and the getters and listener setters reach into it through the
 * fields kept here.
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

import com.obnedor.line2.R;

import com.obnedor.line2.signupform.EnterInfoFormView;

public class EnterInfoViewEV extends RelativeLayout implements EnterInfoFormView {

	private EditText firstInput;
	private EditText secondInput;
	private EditText thirdInput;
	private EditText fourthInput;

	private Button nextButton;
	private TextView logInLink;

	public EnterInfoViewEV(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout_ attributes are dropped and addView below
		// gives it default params.
		View view = inflater.inflate(2131492928, null);

		// Each lookup expects its id in the layout; if one is missing the field stays null and the
		// next call on it throws.
		firstInput = view.findViewById(R.id.enter_firstName);
		firstInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		firstInput.setImeOptions(firstInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		secondInput = view.findViewById(R.id.enter_lastName);
		secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		secondInput.setImeOptions(secondInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		thirdInput = view.findViewById(R.id.enter_username);
		// The third field uses the email variation; the fourth uses the password variation, so it
		// is masked.
		thirdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		thirdInput.setImeOptions(thirdInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		fourthInput = view.findViewById(R.id.enter_password);
		fourthInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		fourthInput.setImeOptions(fourthInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		nextButton = view.findViewById(R.id.enter_nextButton);
		logInLink = view.findViewById(R.id.enter_login_link);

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
		// The log-in link does nothing until the fragment sets a listener here.
		logInLink.setOnClickListener(listener);
	}

	@Override
	public void setNextButtonOnClickListener(OnClickListener listener) {
		nextButton.setOnClickListener(listener);
	}
}
