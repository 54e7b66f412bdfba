/*
 * On the dialog's confirm button, asks the owning fragment to notify its target; the button index
 * and the dialog are not used here.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class StartupScreenConfirmListener
  implements DialogInterface.OnClickListener
{
  final StartupScreenSelectionFragment fragment;
  
  StartupScreenConfirmListener(StartupScreenSelectionFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    StartupScreenSelectionFragment.notifyTarget(fragment);
  }
}
