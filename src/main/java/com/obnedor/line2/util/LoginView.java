/*
 * Lets the login logic reach one brand's inputs and button without knowing its layout: it reads
 * the number and password fields, enables or disables them together and sets the privacy text.
 */
package com.obnedor.line2.util;

import android.text.SpannableString;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The fields of a brand's login screen (LoginViewEV, LoginViewUP, LoginViewEreceptionist), for
 * the code that drives the login.
 */
public interface LoginView {
    EditText getPasswordInput();

    void setPrivacyText(SpannableString privacyText);

    void setFieldsEnabled(boolean enabled);

    Button getLoginButton();

    EditText getNumberInput();

    RelativeLayout getRootLayout();
}
