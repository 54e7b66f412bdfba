/*
 * On an editor action, moves focus to the confirm-email field; returning false leaves the action
 * unconsumed, so default handling still runs.
 */
package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmailEditorFocusListener
  implements TextView.OnEditorActionListener
{
  final ChangeEmailFragment fragment;
  
  EmailEditorFocusListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    fragment.emailView.getConfirmEmailField().requestFocus();
    
    return false;
  }
}
