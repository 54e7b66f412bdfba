/*
 * Builds a phone-number sign-in form from an inflated layout, styles each widget, and hands the
 * widgets out through the LoginFormView2 getters. The number field accepts digits plus "+x,#", and
 * its changes go to a PhoneInputWatcher bound to this view. normalizeNumber moves any text after
 * the first ",", "#" or "x" into the second field and leaves only the E.164 digits in the first.
 * The terms and info texts come from localized HTML filled with platform URLs, and their links are
 * rebuilt without underlines.
 */
package com.obnedor.line2.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DeviceInfo;
import app.ui.AppStyles;
import app.database.AppPreferences;
import com.obnedor.line2.localization.Localizer;
import app.theme.ThemeManager;

public final class PhoneInputView implements LoginFormView2 {
    /**
     * Callback passed in by the caller; the constructor also hands it to the
     * CheckboxVisibilityListener that ends up attached to the switch.
     */
    protected EmptyMarker listener = null;
    private RelativeLayout rootLayout;
    private ImageView statusIcon;
    private EditText inputNumberField;
    EditText formattedNumberField;
    private Switch toggleSwitch;
    private EditText passwordField;
    private TextView termsText;
    private TextView infoText;
    private TextView privacyText;
    private Button submitButton;

    public PhoneInputView(FragmentActivity activity, EmptyMarker listener) {
        // "layout_inflater" is the system service name for LayoutInflater. The layout is inflated
        // with no parent, so the caller attaches it, reaching the root through getContainerLayout.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View rootView = inflater.inflate(2131427405, null);
        this.listener = listener;

        
        rootLayout = rootView.findViewById(2131231109);
        TextView statusText = rootView.findViewById(2131231334);
        statusText.setTypeface(AppStyles.getDefaultTypeface());

        
        statusIcon = rootView.findViewById(2131231069);
        // Shows one icon only on first launch, and clears the flag right away so every later
        // construction shows the other icon.
        if (AppPreferences.getInstance().getFirstLaunch()) {
            statusIcon.setImageResource(2131165948);
            AppPreferences.getInstance().clearFirstLaunch();
        } else {
            statusIcon.setImageResource(2131165953);
        }

        
        inputNumberField = rootView.findViewById(2131231207);
        inputNumberField.setHint(Localizer.getInstance().getString(2131820993));
        inputNumberField.setTextColor(Color.BLACK);
        inputNumberField.setSingleLine();
        inputNumberField.setTypeface(AppStyles.getDefaultTypeface());
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen editor, so the
        // field itself stays in view.
        inputNumberField.setImeOptions(inputNumberField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Only digits and the characters "+", "x", ",", "#" can be typed; normalizeNumber splits
        // on the last three.
        inputNumberField.setKeyListener(DigitsKeyListener.getInstance("0123456789+x,#"));
        inputNumberField.setRawInputType(96);
        inputNumberField.addTextChangedListener(new PhoneInputWatcher(this));

        
        formattedNumberField = rootView.findViewById(2131230995);
        formattedNumberField.setHint(activity.getString(2131820874));
        formattedNumberField.setTextColor(Color.BLACK);
        formattedNumberField.setSingleLine();
        formattedNumberField.setImeOptions(formattedNumberField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        formattedNumberField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        formattedNumberField.setTypeface(AppStyles.getDefaultTypeface());

        
        toggleSwitch = rootView.findViewById(2131231383);
        toggleSwitch.setTypeface(AppStyles.getLightTypeface());
        // ColorStateList takes the first matching state set, so the checked entry must come before
        // the empty set, which matches every other state.
        int[][] states = {{android.R.attr.state_checked}, new int[0]};
        ColorStateList colorList = new ColorStateList(states, new int[]{ThemeManager.getInstance().getColor(2131034141), activity.getResources().getColor(2131034782)});
        DrawableCompat.setTintList(toggleSwitch.getThumbDrawable(), colorList);
        // The track uses the same two colors as the thumb at alpha 128 of 255, about half opacity.
        ColorStateList trackColorList = new ColorStateList(states, new int[]{ColorUtils.setAlphaComponent(ThemeManager.getInstance().getColor(2131034141), 128), ColorUtils.setAlphaComponent(activity.getResources().getColor(2131034258), 128)});
        DrawableCompat.setTintList(toggleSwitch.getTrackDrawable(), trackColorList);
        toggleSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(this));

        
        formattedNumberField = rootView.findViewById(2131230995);
        formattedNumberField.setHint(activity.getString(2131820874));
        formattedNumberField.setTextColor(Color.BLACK);
        formattedNumberField.setSingleLine();
        formattedNumberField.setImeOptions(formattedNumberField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        formattedNumberField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        formattedNumberField.setTypeface(AppStyles.getDefaultTypeface());

        
        toggleSwitch = rootView.findViewById(2131231383);
        toggleSwitch.setTypeface(AppStyles.getLightTypeface());
        int[][] notChecked = {{android.R.attr.state_checked}, new int[0]};
        ColorStateList activeColors2 = new ColorStateList(notChecked, new int[]{ThemeManager.getInstance().getColor(2131034141), activity.getResources().getColor(2131034782)});
        DrawableCompat.setTintList(toggleSwitch.getThumbDrawable(), activeColors2);
        ColorStateList inactiveColors2 = new ColorStateList(notChecked, new int[]{ColorUtils.setAlphaComponent(ThemeManager.getInstance().getColor(2131034141), 128), ColorUtils.setAlphaComponent(activity.getResources().getColor(2131034258), 128)});
        DrawableCompat.setTintList(toggleSwitch.getTrackDrawable(), inactiveColors2);
        // A Switch keeps a single checked-change listener, so this one replaces the
        // VisibilityToggleListener set above and is the one in effect.
        toggleSwitch.setOnCheckedChangeListener(new CheckboxVisibilityListener(this, listener));

        
        passwordField = rootView.findViewById(2131231224);
        passwordField.setHint(2131821250);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setTypeface(AppStyles.getDefaultTypeface());
        passwordField.setSingleLine();
        passwordField.setTypeface(AppStyles.getDefaultTypeface());
        passwordField.setImeActionLabel(activity.getResources().getString(2131820811), EditorInfo.IME_ACTION_DONE);
        passwordField.setImeOptions(passwordField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The text-password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setHint(2131821250);

        
        termsText = rootView.findViewById(2131231014);
        termsText.setTypeface(AppStyles.getLightTypeface());
        // String.format puts the terms URL into the localized HTML, and Html.fromHtml turns its
        // anchors into URLSpans. LinkMovementMethod makes those spans respond to taps.
        termsText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820890), NumberManager.getInstance().getPlatform().termsOfServiceUrl)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setLinkTextColor(activity.getResources().getColor(2131034260));
        // Must run after setText and setMovementMethod, because it rebuilds the text now in the
        // view.
        removeLinkUnderlines(termsText);

        
        infoText = rootView.findViewById(2131231015);
        infoText.setTypeface(AppStyles.getLightTypeface());
        // Account types 1, 2 and 3 map to cases 0, 1 and 2, choosing the production, stage or dev
        // funnel URL. Any other value leaves the text as inflated.
        switch (DeviceInfo.getAccountType() - 1) {
            case 0:
                infoText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrl)));
                break;
            case 1:
                infoText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrlStage)));
                break;
            case 2:
                infoText.setText(Html.fromHtml(String.format(Localizer.getInstance().getString(2131820891), NumberManager.getInstance().getPlatform().funnelUrlDev)));
                break;
        }
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setLinkTextColor(activity.getResources().getColor(2131034260));
        removeLinkUnderlines(infoText);

        // The switch's visibility changes only when the platform enables the toggle; otherwise it
        // keeps the layout's setting. The info text is then aligned to the parent's start edge.
        if (NumberManager.getInstance().getPlatform().extToggleEnabled) {
            toggleSwitch.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            infoText.setLayoutParams(params);
        }

        
        privacyText = rootView.findViewById(2131230986);
        privacyText.setTypeface(AppStyles.getDefaultTypeface());
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setLinkTextColor(activity.getResources().getColor(2131034789));

        
        submitButton = rootView.findViewById(2131231108);
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTypeface(AppStyles.getDefaultTypeface());
    }

    /**
     * Copies the text into a SpannableString and swaps each URLSpan for a URLSpanNoUnderline with
     * the same URL and range. getSpans returns an array, so removing spans inside the loop does
     * not disturb the iteration.
     */
    private static void removeLinkUnderlines(TextView textView) {
        SpannableString spanned = new SpannableString(textView.getText());
        for (URLSpan urlSpan : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(urlSpan);
            int end = spanned.getSpanEnd(urlSpan);
            spanned.removeSpan(urlSpan);
            spanned.setSpan(new LoginViewEreceptionist.URLSpanNoUnderline(urlSpan.getURL()), start, end, 0);
        }
        textView.setText(spanned);
    }

    @Override // com.obnedor.line2.util.LoginFormView2
    public final Button getSubmitButton() {
        return submitButton;
    }

    @Override // com.obnedor.line2.util.LoginFormView2
    public final EditText getUsernameField() {
        return inputNumberField;
    }

    /**
     * Returns the field that receives the extension split off by normalizeNumber, not the field
     * configured as a password.
     */
    @Override // com.obnedor.line2.util.LoginFormView2
    public final EditText getPasswordField() {
        return formattedNumberField;
    }

    @Override // com.obnedor.line2.util.LoginFormView2
    public final RelativeLayout getContainerLayout() {
        return rootLayout;
    }

    /**
     * Returns the masked text-password field.
     */
    @Override // com.obnedor.line2.util.LoginFormView2
    public final EditText getConfirmField() {
        return passwordField;
    }

    @Override // com.obnedor.line2.util.LoginFormView2
    public final Switch getPrivacySwitch() {
        return toggleSwitch;
    }

    /**
     * Runs only when the text is non-empty and holds a separator. Example: "5551234x89" splits
     * with limit 2 into ["5551234", "89"], so the second field gets "89". A trailing separator, as
     * in "5551234#", gives an empty second part, because a positive limit keeps trailing empty
     * strings.
     */
    public final void normalizeNumber() {
        String inputText = inputNumberField.getEditableText().toString();
        if (inputText.length() > 0 && (inputText.contains(",") || inputText.contains("#") || inputText.contains("x"))) {
            // The PhoneNumber is built from the whole input, separator and extension included.
            PhoneNumber phone = new PhoneNumber(inputText);
            // Only the first separator splits; with "1x2#3" the second field gets "2#3".
            formattedNumberField.setText(inputText.split("[,#x]", 2)[1]);
            // [\D] removes every non-digit, such as a leading "+", from the E.164 form. This runs
            // after the extension is copied out, because it overwrites the text the split read
            // from.
            inputNumberField.setText(phone.getE164Number().replaceAll("[\\D]", ""));
        }
    }

    /**
     * privacyText already has LinkMovementMethod, so any URLSpans in the given text respond to
     * taps.
     */
    @Override // com.obnedor.line2.util.LoginFormView2
    public final void setPrivacyText(SpannableString text) {
        privacyText.setText(text);
    }
}
