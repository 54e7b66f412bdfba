/*
 * Lets the enter-info step read and fill four text inputs and attach click handlers for the next
 * button and the log-in link without depending on one concrete layout.
 */
package com.obnedor.line2.signupform;

import android.view.View;
import android.widget.EditText;

/**
 * The sign-up form of the enter-info step, whichever brand variant shows it: four inputs, a next
 * button and a log-in link.
 */
public interface EnterInfoFormView {
    EditText getFirstInput();

    EditText getSecondInput();

    EditText getThirdInput();

    EditText getFourthInput();

    String getFirstValue();

    String getSecondValue();

    String getThirdValue();

    String getFourthValue();

    void setLogInLinkOnClickListener(View.OnClickListener listener);

    void setNextButtonOnClickListener(View.OnClickListener listener);
}
