/*
 * Records the tapped choice index in the fragment's selection field; it neither dismisses the
 * dialog nor notifies the target.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

final class StartupScreenClickListener
  implements DialogInterface.OnClickListener
{
  final StartupScreenSelectionFragment fragment;
  
  StartupScreenClickListener(StartupScreenSelectionFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    fragment.selection = which;
  }
}
