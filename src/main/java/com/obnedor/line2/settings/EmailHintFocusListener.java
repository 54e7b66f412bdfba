/*
 * When the watched field gains focus, switches the email view's title to its own string resource;
 * losing focus changes nothing.
 */
package com.obnedor.line2.settings;

import android.view.View;

final class EmailHintFocusListener
  implements View.OnFocusChangeListener
{
  final ChangeEmailFragment fragment;
  
  EmailHintFocusListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean) {
      fragment.emailView.setTitle(2131820811);
    }
  }
}
