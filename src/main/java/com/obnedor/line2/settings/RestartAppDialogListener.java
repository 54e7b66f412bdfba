/*
 * Restarts the app from a dialog button. It relaunches Line2Activity as a fresh task with RESTART
 * true and AUTO_LOGIN false, finishes the current activity, then dismisses the dialog.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.NumberManager;
import app.database.AppPreferences;
import app.database.IntentExtras;

final class RestartAppDialogListener
  implements DialogInterface.OnClickListener
{
  final AccountListAdapter fragment;
  
  RestartAppDialogListener(AccountListAdapter accountListAdapter)
  {
    fragment = accountListAdapter;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (AppPreferences.getInstance().getCellVoiceOnly())
    {
      // Unlike account removal, this acts on the current line and logs nothing out; in
      // cell-voice-only mode it first turns caller ID blocking off for the call-through number.
      NumberManager.getInstance().getCurrentLine().setCallerIdBlocking(AppPreferences.getInstance().getCallThroughNumber(), false);
    }
    
    Intent intent = new Intent(fragment.owner.getActivity(), Line2Activity.class);
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
    intent.addFlags(268468224);
    intent.putExtra(IntentExtras.RESTART, true);
    intent.putExtra(IntentExtras.AUTO_LOGIN, false);
    
    fragment.owner.startActivity(intent);
    fragment.owner.getActivity().finish();
    
    dialog.dismiss();
  }
}
