/*
 * Forwards a list row tap to the owning fragment's adapter by calling onRowClick with the tapped
 * position; the clicked view and row id are ignored.
 */
package com.obnedor.line2.settings;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AccountManagementFragment fragment;
  
  AccountItemClickListener(AccountManagementFragment owner)
  {
    fragment = owner;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    fragment.adapter.onRowClick(position);
  }
}
