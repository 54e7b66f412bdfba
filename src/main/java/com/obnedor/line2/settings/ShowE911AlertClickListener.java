/*
 * Turns off the E911 alert for the fragment's account by saving the text "false" under the "Show
 * E911 Alert" key, then finishes the activity.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

import app.database.AppPreferences;

final class ShowE911AlertClickListener
  implements DialogInterface.OnClickListener
{
  final ChangeE911AddressFragment fragment;
  
  ShowE911AlertClickListener(ChangeE911AddressFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppPreferences prefs = AppPreferences.getInstance();
    
    String accountNumber = fragment.accountNumber;
    
    // The flag is stored as a string, so readers must compare text rather than read a boolean.
    prefs.saveAccountValue("Show E911 Alert", accountNumber, String.valueOf(false));
    
    fragment.finishActivity();
  }
}
