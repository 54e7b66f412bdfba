/*
 * Sets the email view's title to a fixed string resource when the watched field gains focus;
 * losing focus leaves the title unchanged.
 */
package com.obnedor.line2.settings;

import android.view.View;

final class EmailFocusChangeListener
  implements View.OnFocusChangeListener
{
  final ChangeEmailFragment fragment;
  
  EmailFocusChangeListener(ChangeEmailFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean) {
      fragment.emailView.setTitle(2131821181);
    }
  }
}
