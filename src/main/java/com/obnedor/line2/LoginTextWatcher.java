/*
 * Makes the login fragment recheck its fields after every edit to a watched text field; the before
 * and during callbacks do nothing, so checks see only the finished text.
 */
package com.obnedor.line2;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher
    implements TextWatcher
{
    final LoginFragment fragment;

    public final void afterTextChanged(android.text.Editable editable)
    {
        fragment.checkFields();
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    LoginTextWatcher(LoginFragment fragment)
    {
        this.fragment = fragment;
    }
}
