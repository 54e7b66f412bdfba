/*
 * Request screen inflated from a layout resource, holding the phone field, an SMS radio, a Next
 * button and a help popup built in code. The constructor wires the package's listeners: a tap on
 * the field's end drawable opens the popup, and any touch on the popup closes it. Focus adds or
 * clears a "+1" prefix, and the radio swaps the field hint. Package-private fields are shared with
 * those listeners, and getPhoneNumber and getDeliveryMethod feed RequestCodeClickListener.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;

public class VerifyRequestView extends RelativeLayout {

    /**
     * Package-private so HelpIconTouchListener, PhonePrefixFocusListener, DeliveryMethodListener
     * and the activity's listeners can reach these views directly.
     */
    EditText phoneInput;
    PopupWindow helpPopup;
    RadioButton methodRadio;
    TextView helpText;
    private Button nextButton;
    private ImageView iconView;
    private TextView subtitleText;

    public VerifyRequestView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2131427502, this);
        //Icons
        this.iconView = (ImageView) layout.findViewById(2131231337);
        //Views
        this.subtitleText = (TextView) layout.findViewById(2131231379);
        this.phoneInput = (EditText) layout.findViewById(2131231244);
        this.methodRadio = (RadioButton) layout.findViewById(2131231343);
        this.nextButton = (Button) layout.findViewById(2131230852);

        //Popup windows
        this.helpPopup = new PopupWindow(context);
        this.helpText = new TextView(context);
        // Opaque white background and opaque black text, as ARGB ints -1 and -16777216.
        this.helpText.setBackgroundColor(-1);
        this.helpText.setTextColor(-16777216);
        this.helpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

        this.helpText.setPadding(AppStyles.dpToPx(context, 10f), AppStyles.dpToPx(context, 10f), AppStyles.dpToPx(context, 10f), AppStyles.dpToPx(context, 10f));
        this.helpPopup.setContentView(this.helpText);
        // Outside touches are passed to the popup as well, so the interceptor set below dismisses
        // it on a touch anywhere.
        this.helpPopup.setOutsideTouchable(true);
        this.helpPopup.setTouchable(true);
        this.helpPopup.setWidth(AppStyles.dpToPx(context, 200f));
        this.helpPopup.setTouchInterceptor(new DismissPopupTouchListener(this));
        this.phoneInput.setOnTouchListener(new HelpIconTouchListener(this, context));

        this.phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The formatting watcher inserts spaces, brackets and dashes as the user types, so the
        // text that getPhoneNumber reads back can contain them; RequestCodeClickListener's pattern
        // accepts those characters.
        this.phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        this.phoneInput.setOnFocusChangeListener(new PhonePrefixFocusListener(this));
        this.methodRadio.setOnCheckedChangeListener(new DeliveryMethodListener(this));
    }

    public final String getDeliveryMethod() {
        // A checked radio gives "sms" and an unchecked one "voice"; VerifyConfirmView compares
        // against "sms".
        return this.methodRadio.isChecked() ? "sms" : "voice";
    }

    public final String getPhoneNumber() {
        // Returns the text as displayed, formatting characters and any "+1" prefix included.
        return this.phoneInput.getText().toString();
    }

    public final EditText getPhoneInput() {
        return this.phoneInput;
    }

    public final void showIcon() {
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setNextButtonOnClickListener(View.OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    public void setSubtitleText(int textId) {
        this.subtitleText.setText(textId);
    }

}
