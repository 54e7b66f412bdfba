/*
 * Lets code drive a login form through its text fields, privacy switch, submit button and
 * container without depending on a concrete view, including setting styled privacy text.
 */
package com.obnedor.line2.util;

import android.text.SpannableString;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;

public interface LoginFormView2 {
    EditText getUsernameField();
    EditText getPasswordField();
    EditText getConfirmField();
    Switch getPrivacySwitch();
    Button getSubmitButton();
    RelativeLayout getContainerLayout();
    void setPrivacyText(SpannableString privacyText);
}
