package com.obnedor.line2.settings;

import android.content.DialogInterface;

/**
 * On confirm, hands the entered number to the fragment's target.
 */
final class TelephoneNumberConfirmListener
  implements DialogInterface.OnClickListener
{
  final TelephoneNumberInputFragment fragment;
  
  TelephoneNumberConfirmListener(TelephoneNumberInputFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    TelephoneNumberInputFragment.sendNumberToTarget(fragment);
  }
}
