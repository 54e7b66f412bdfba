/*
 * On an editor action, runs the owning fragment's password check; returning false leaves the
 * action unconsumed, so default handling still runs.
 */
package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmailSubmitEditorListener
  implements TextView.OnEditorActionListener
{
  final ChangeEmailFragment fragment;
  
  EmailSubmitEditorListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    ChangeEmailFragment.checkPassword(fragment);
    
    return false;
  }
}
