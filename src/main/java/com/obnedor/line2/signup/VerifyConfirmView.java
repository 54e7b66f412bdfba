/*
 * Confirm screen inflated from a layout resource. It limits the code field to digits and fills a
 * description with the formatted number and a delivery-method word. The icon keeps the layout's
 * own visibility until showIcon is called, and VerificationActivity attaches the code watcher and
 * the resend handler through the accessors.
 */
package com.obnedor.line2.signup;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.line2.util.PhoneNumber;

public class VerifyConfirmView extends RelativeLayout {

    private ImageView iconView;
    private TextView descriptionText;
    private EditText codeInput;
    private TextView resendLink;

    public VerifyConfirmView(Context context, String number, String deliveryMethod) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout =  inflater.inflate(2131427501, this);
        iconView = (ImageView) layout.findViewById(2131231337);
        descriptionText = (TextView) layout.findViewById(2131231379);
        codeInput = (EditText) layout.findViewById(2131231473);
        // Number input class for the code field, which CodeEntryWatcher submits as soon as it
        // holds four characters.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        resendLink = (TextView) layout.findViewById(2131231323);

        // Any method other than "sms" gets the second string, so "voice" falls into that branch.
        final String methodString = deliveryMethod.equals("sms") ? getResources().getString(2131820749) : getResources().getString(2131820741);
        // The format string takes two arguments in order: the formatted number, then the method
        // word.
        descriptionText.setText(getResources().getString(2131820748, PhoneNumber.formatNumber(number), methodString));
    }

    public final EditText getCodeInput() {
        return this.codeInput;
    }

    public final void showIcon() {
        this.iconView.setVisibility(View.VISIBLE);
    }

    public void setSendAnotherCodeOnClickListener(View.OnClickListener listener) {
        resendLink.setOnClickListener(listener);
    }

}
