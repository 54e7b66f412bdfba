/*
 * Builds the sign-up form entirely in code as a RelativeLayout: a logo, a title, four text inputs
 * and a Next button, stacked top to bottom. Each child gets a fixed view id, and the next child's
 * layout params place it below that id, so the ids form the chain that sets the order. The
 * EnterInfoFormView getters return each input or its current text as a String, and the Next button
 * takes its click listener from the caller.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.signupform.EnterInfoFormView;

public class EnterInfoView extends RelativeLayout implements EnterInfoFormView {

	private EditText firstInput;
	private EditText secondInput;
	private EditText thirdInput;
	private EditText fourthInput;

	private ImageView logoImage;
	private TextView titleText;
	private Button nextButton;

	@SuppressWarnings("deprecation")
	public EnterInfoView(Context context) {
		super(context);
		// Horizontal margin for the inputs and the button, plus an 8dp gap between rows, both
		// converted to pixels for the device density.
		final int padding = AppStyles.dpToPx(context, 50);
		final int spacing = AppStyles.dpToPx(context, 8);

		// The SuppressWarnings above covers this call, since Resources.getColor(int) without a
		// theme is deprecated.
		setBackgroundColor(context.getResources().getColor(2131099793));

		logoImage = new ImageView(context);
		// These ids are literal ints that the BELOW rules further down refer to; each must stay
		// unique within this layout, and changing one means changing the rule that points at it.
		logoImage.setId(339);
		logoImage.setImageResource(2131231381);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Top-right corner, with an 8dp margin on every side.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(spacing, spacing, spacing, spacing);

		addView(logoImage, lp);

		titleText = new TextView(context);
		titleText.setId(623);
		titleText.setText(2131821421);
		titleText.setTypeface(AppStyles.getLightTypeface());
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed under the logo (339) and centred horizontally.
		lp.addRule(RelativeLayout.BELOW, 339);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(titleText, lp);

		// One themed wrapper is shared by all four inputs so they get the same style; the title
		// and button use the plain context.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, 2131886369);

		firstInput = new EditText(wrapper);
		firstInput.setId(119);
		firstInput.setTypeface(AppStyles.getDefaultTypeface());
		firstInput.setTextColor(Color.WHITE);
		firstInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		firstInput.setHint(2131820886);
		firstInput.setHintTextColor(Color.WHITE);
		// The person-name variation with word capitalisation makes the keyboard capitalise each
		// word.
		firstInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// NO_EXTRACT_UI stops the keyboard from switching to its full-screen editor in landscape,
		// so the field is edited in place.
		firstInput.setImeOptions(firstInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Vertical chain: title 623, then first 119, second 734, third 492, fourth 5918, button
		// 355.
		lp.addRule(RelativeLayout.BELOW, 623);
		lp.setMargins(padding, spacing, padding, spacing);

		addView(firstInput, lp);

		secondInput = new EditText(wrapper);
		secondInput.setId(734);
		secondInput.setTypeface(AppStyles.getDefaultTypeface());
		secondInput.setTextColor(Color.WHITE);
		secondInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		secondInput.setHint(2131820991);
		secondInput.setHintTextColor(Color.WHITE);
		secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		secondInput.setImeOptions(secondInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 119);
		lp.setMargins(padding, spacing, padding, spacing);

		addView(secondInput, lp);

		thirdInput = new EditText(wrapper);
		thirdInput.setId(492);
		thirdInput.setTypeface(AppStyles.getDefaultTypeface());
		thirdInput.setTextColor(Color.WHITE);
		thirdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		thirdInput.setHint(2131820823);
		thirdInput.setHintTextColor(Color.WHITE);
		thirdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		thirdInput.setImeOptions(thirdInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 734);
		lp.setMargins(padding, spacing, padding, spacing);

		addView(thirdInput, lp);

		fourthInput = new EditText(wrapper);
		fourthInput.setId(5918);
		fourthInput.setTypeface(AppStyles.getDefaultTypeface());
		fourthInput.setTextColor(Color.WHITE);
		fourthInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		fourthInput.setHint(2131821248);
		fourthInput.setHintTextColor(Color.WHITE);
		// The password variation masks the typed characters.
		fourthInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Set again after setInputType, because a password input type switches the typeface to
		// monospace and would undo the earlier call.
		fourthInput.setTypeface(AppStyles.getDefaultTypeface());
		fourthInput.setImeOptions(fourthInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 492);
		lp.setMargins(padding, spacing, padding, spacing);

		addView(fourthInput, lp);

		nextButton = new Button(context);
		nextButton.setId(355);
		nextButton.setBackgroundResource(2131231301);
		nextButton.setText(2131821175);
		nextButton.setTextColor(Color.WHITE);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		nextButton.setTypeface(AppStyles.getDefaultTypeface());
		nextButton.setMinimumWidth(AppStyles.dpToPx(context, 100));

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, 5918);
		lp.setMargins(padding, spacing, padding, spacing);

		addView(nextButton, lp);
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
		// Reads the text as it stands at call time; the fragment trims it itself before checking.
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

	}

	@Override
	public void setNextButtonOnClickListener(OnClickListener listener) {
		// The listener the fragment supplies runs on every tap of Next.
		nextButton.setOnClickListener(listener);
	}
}
