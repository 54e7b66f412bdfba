/*
 * Accepts a corrected E911 address from a dialog. It copies the address into the owning fragment
 * and shows the address view's progress bar. It then dismisses the dialog and sends the address
 * fields through the account of the fragment's number.
 */
package com.obnedor.line2.settings;

import android.content.DialogInterface;

import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.events.E911AddressData;

final class E911AddressSaveListener
  implements DialogInterface.OnClickListener
{
  final ChangeE911AddressFragment fragment;
  final E911AddressData address;
  
  E911AddressSaveListener(ChangeE911AddressFragment owner, E911AddressData addr)
  {
    this.fragment = owner;
    this.address = addr;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    ChangeE911AddressFragment.applyCorrectedAddress(fragment, address);
    // The account is looked up by the fragment's stored number at click time.
    Account account = NumberManager.getInstance().getLineByNumber(fragment.accountNumber);
    fragment.addressView.setProgressBar(fragment.getActivity(), true);
    dialog.dismiss();
    account.sendFaxRequest(address.address1, address.address2, "", address.city, address.state, address.zip);
  }
}
