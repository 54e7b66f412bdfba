/*
 * On any button of its dialog, only dismisses that dialog and changes nothing else.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class DismissDialogOnlyListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
