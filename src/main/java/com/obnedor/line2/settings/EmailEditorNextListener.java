/*
 * On an editor action, submits the new email through the owning fragment; returning false leaves
 * the action unconsumed, so default handling still runs.
 */
package com.obnedor.line2.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final class EmailEditorNextListener
  implements TextView.OnEditorActionListener
{
  final ChangeEmailFragment fragment;
  
  EmailEditorNextListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    ChangeEmailFragment.submitNewEmail(fragment);
    
    return false;
  }
}
