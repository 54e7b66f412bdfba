/*
 * Routes one button click by step. While the current email is being confirmed, it checks the
 * password. If the new-email field has focus, it moves to the confirm field; otherwise it submits
 * the new email.
 */
package com.obnedor.line2.settings;

import android.view.View;

final class EmailFieldClickListener
  implements View.OnClickListener
{
  final ChangeEmailFragment fragment;
  
  EmailFieldClickListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (fragment.confirmingCurrent)
    {
      ChangeEmailFragment.checkPassword(fragment);
    }
    else if (fragment.emailView.getNewEmailField().hasFocus())
    {
      fragment.emailView.getConfirmEmailField().requestFocus();
    }
    else {
      ChangeEmailFragment.submitNewEmail(fragment);
    }
  }
}
