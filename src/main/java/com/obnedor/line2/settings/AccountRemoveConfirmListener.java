/*
 * Handles the confirm button of a remove-account dialog. It looks up the line for the stored
 * number and logs it out. When that was the only number, it restarts Line2Activity as a fresh
 * task.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnedor.line2.Line2Activity;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.util.DialogFactory;
import app.database.AppPreferences;
import app.database.IntentExtras;

final class AccountRemoveConfirmListener
  implements DialogInterface.OnClickListener
{
  final AccountListAdapter fragment;
  final String accountId;
  
  AccountRemoveConfirmListener(AccountListAdapter owner, String str)
  {
    fragment = owner;
    accountId = str;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Account line = NumberManager.getInstance().getLineByNumber(accountId);
    
    // An unknown number skips every step except dismissing the dialog.
    if (line != null)
    {
      // In cell-voice-only mode, caller ID blocking is switched off for the call-through number
      // before logout.
      if (AppPreferences.getInstance().getCellVoiceOnly())
      {
        line.setCallerIdBlocking(AppPreferences.getInstance().getCallThroughNumber(), false);
      }
      
      // With more than one number, a progress dialog is shown and stored on the owner before this
      // line logs out, and the app keeps running.
      if (NumberManager.getInstance().getNumbers().size() > 1)
      {
        fragment.owner.progressDialog = DialogFactory.createProgressDialog(2131821446, fragment.owner.getActivity(), false);
        fragment.owner.progressDialog.show();
        NumberManager.getInstance().getLineByNumber(accountId).logout(false);
      }
      else
      {
        // Removing the only number restarts the app with RESTART true and AUTO_LOGIN false, then
        // finishes the current activity.
        line.logout(false);
        Intent intent = new Intent(fragment.owner.getActivity(), Line2Activity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(268468224);
        intent.putExtra(IntentExtras.RESTART, true);
        intent.putExtra(IntentExtras.AUTO_LOGIN, false);
        
        fragment.owner.startActivity(intent);
        fragment.owner.getActivity().finish();
      }
    }
    
    dialog.dismiss();
  }
}
