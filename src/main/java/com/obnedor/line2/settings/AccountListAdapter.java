package com.obnedor.line2.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentTransaction;

import app.database.AppConfig;
import app.database.ContactColor;
import app.database.PlatformConfig;
import app.database.SubscriptionPlan;
import app.ui.AppStyles;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;

/**
 * Accounts list adapter
 */
final class AccountListAdapter extends BaseAdapter {

    /**
     * Stores phone numbers
     */
    private ArrayList<String> alPhoneNumbers = new ArrayList<String>();

    /**
     * Position of the "Add Account" item
     */
    private int addAccountPosition;

    /**
     * Position of the action row that follows the section title
     */
    private int actionPosition;

    /**
     * Position of the section title
     */
    private int sectionTitlePosition;

    /**
     * Number of items in the list
     */
    private int itemCount;

    /**
     * Reference to the account management fragment
     */
    final AccountManagementFragment owner;

    /**
     * Fetches all phone numbers and items in list
     */
    final void refreshAccounts() {

        // Every call rebuilds the layout from the current number list, so the row positions below
        // are only valid until the next refresh.
        ArrayList<String> newNumbers = NumberManager.getInstance().getNumbers();

        // With no numbers left, the activity is finished and the old list and positions are kept
        // unchanged.
        if ((newNumbers == null) || newNumbers.isEmpty()) {

            // there are no accounts, so the activity is closed
            owner.getActivity().finish();
            return;
        }

        // The list is cleared and refilled rather than replaced, so this adapter keeps its own
        // copy of the numbers.
        alPhoneNumbers.clear();
        alPhoneNumbers.addAll(newNumbers);
        int count = newNumbers.size();

        // The "Add Account" row is hidden once five numbers exist, or on a Line2UP platform with a
        // Google Play subscription plan.
        if (count >= 5 || (NumberManager.getInstance().getPlatform().source == PlatformConfig.Line2UP && AppConfig.getSubscriptionPlan() == SubscriptionPlan.GooglePlay)) {

            // the "Add Account" item is not shown
            // setting add account position to -1 ensures it cannot be clicked
            addAccountPosition = -1;

            // each number has an account row and a remove row, plus the section title and the action row
            itemCount = (2 * alPhoneNumbers.size()) + 2;

            // Account rows take positions 0 to n-1, so with 3 numbers the title is at 3, the
            // action row at 4, and the remove rows at 5 to 7 (itemCount 8).
            sectionTitlePosition = alPhoneNumbers.size();
            actionPosition = sectionTitlePosition + 1;

        } else {

            // each number has an account row and a remove row, plus the "Add Account" row,
            // the section title and the action row
            itemCount = (2 * alPhoneNumbers.size()) + 3;

            // With 3 numbers, "Add Account" is at 3, the title at 4, the action row at 5, and the
            // remove rows at 6 to 8 (itemCount 9).
            addAccountPosition = alPhoneNumbers.size();

            // position the section title directly after the "Add Account" item
            sectionTitlePosition = addAccountPosition + 1;
            actionPosition = sectionTitlePosition + 1;
        }
    }

    /**
     * Class constructor
     *
     * @param owner account management fragment
     */
    public AccountListAdapter(AccountManagementFragment owner) {
        super();

        this.owner = owner;
        refreshAccounts();
    }

    /**
     * Performs action associated with row selection
     *
     * @param pos adapter position of selected row
     */
    public final void onRowClick(int pos) {

        // This check must come first: account rows always occupy positions below the list size, so
        // they take priority over every other row.
        if (pos < alPhoneNumbers.size()) {

            // item was a phone number account
            AccountSettingsFragment messageFragment = new AccountSettingsFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString("AccountNumber", alPhoneNumbers.get(pos));
            messageFragment.setArguments(pane2Arguments);
            FragmentTransaction accountSettingsTransaction = owner.getChildFragmentManager().beginTransaction();
            accountSettingsTransaction.replace(AccountManagementFragment.DEFAULT_VALUE, messageFragment, "AccountManagement");
            accountSettingsTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            accountSettingsTransaction.addToBackStack("AccountSettings");
            accountSettingsTransaction.commit();

        } else if (pos == addAccountPosition) {

            // item was "Add Account"
            AddAccountFragment addAccountFragment = new AddAccountFragment();

            FragmentTransaction addAccountTransaction = owner.getChildFragmentManager().beginTransaction();
            addAccountTransaction.replace(AccountManagementFragment.DEFAULT_VALUE, addAccountFragment, "Add Account");
            addAccountTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            addAccountTransaction.addToBackStack("Add Account");
            addAccountTransaction.commit();

        } else if (pos == actionPosition) {

            // item was the action row
            Dialog alertDialog = DialogFactory.createTwoButtonDialog(R.string.restart_dialog_title, R.string.restart_dialog_message,
                    R.string.ok, new RestartAppDialogListener(this), R.string.cancel, new DismissDialogListener(), owner.getActivity());

            alertDialog.show();

        } else {

            // item was an account to delete
            final String strSelectedNumber = alPhoneNumbers.get(pos - actionPosition - 1);

            Dialog alertDialog = DialogFactory.createStringDialog(owner.getString(R.string.delete_number_title),
                    owner.getString(R.string.delete_number_description, PhoneNumber.formatNumber(strSelectedNumber)), owner.getString(R.string.ok),
                    new AccountRemoveConfirmListener(this, strSelectedNumber), owner.getString(R.string.cancel), new DismissDialogListener(), owner.getActivity());

            alertDialog.show();
        }
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {

        // Type 1 is the section title, type 0 an account row, and type 2 any text row (add, action
        // or remove).
        if (position == sectionTitlePosition) {
            return 1;
        } else
            return (position < alPhoneNumbers.size()) ? 0 : 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (position == sectionTitlePosition) {

            // item is the section title
            SettingsSectionTitle sectionTitle;

            if (convertView != null)
                sectionTitle = (SettingsSectionTitle) convertView;
            else
                sectionTitle = new SettingsSectionTitle(owner.getContext());

            sectionTitle.setText(R.string.your_phone_numbers);
            return sectionTitle;
        }
        else if (position < alPhoneNumbers.size()) {

            // item is a phone number
            DetailedTextRowView accountRow;

            if (convertView != null)
                accountRow = (DetailedTextRowView) convertView;
            else
                accountRow = new DetailedTextRowView(owner.getActivity());

            String strNumber = alPhoneNumbers.get(position);
            Account selectedLine = NumberManager.getInstance().getLineByNumber(strNumber);

            ContactColor cc = null;

            if (selectedLine != null) {

                String nickname = selectedLine.getLineNickname();
                // Names longer than 11 characters are cut to 11 and get "..." appended.
                if ( nickname != null && nickname.length() > 11 ) {
                    nickname = nickname.substring( 0, 11 ) + "...";
                }

                // The literal "null" counts as missing, the same as a null or empty name.
                if (((nickname == null) || nickname.isEmpty() || nickname.equals("null"))
                        && (selectedLine.getProfile() != null)
                        && ((selectedLine.getProfile().displayName == null)
                        || selectedLine.getProfile().displayName.isEmpty()
                        || selectedLine.getProfile().displayName.equals("null"))) {

                    // neither a line name nor a profile name: only the number is shown
                    accountRow.setDetailOnly(true);
                } else {
                    accountRow.setDetailOnly(false);

                    // A missing line name falls back to the profile display name, which may be
                    // null when there is no profile.
                    if ( ( nickname == null || nickname.isEmpty() || nickname.equals( "null" ) ) && ( selectedLine.getProfile() != null )
                            && ( selectedLine.getProfile().displayName != null) && ( !selectedLine.getProfile().displayName.isEmpty()) && (!selectedLine.getProfile().displayName.equals("null" ) ) ) {
                        nickname = selectedLine.getProfile().displayName;
                    }
                    accountRow.setTitleText( nickname );
                }

                cc = selectedLine.getLineColor();
            }

            accountRow.setDetailText(PhoneNumber.formatNumber(strNumber));

            // strColor stays null when there is no line or no color, in which case the recycled
            // row keeps whatever title color it had.
            String strColor = ( cc != null ? selectedLine.getLineColor().hexColor : null );
            if (strColor != null) {
                accountRow.setTitleTextColor(strColor);
            }
            accountRow.setShowDivider(true);

            return accountRow;
        } else {

            TextRowView textRow;

            // row is used for adding an account, the action row or removing an account
            if (convertView != null) {

                // A recycled row may still carry the "Add Account" icon and padding, so both are
                // cleared before reuse.
                textRow = (TextRowView) convertView;
                textRow.setCompoundDrawablePadding(0);
                textRow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else
                textRow = new TextRowView(owner.getActivity());

            // "Add Account" item
            if (position == addAccountPosition) {

                textRow.setText(R.string.add_account_button);
                textRow.setCompoundDrawablePadding(AppStyles.dpToPx(owner.getActivity(), 8.0F));
                textRow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add, 0, 0, 0);
            } else if (position == actionPosition) {

                // action row
                textRow.setText(R.string.restart_line2);
            } else {

                // otherwise, it's an account to delete
                String strNumber = alPhoneNumbers.get(position - actionPosition - 1);

                Account selectedLine = NumberManager.getInstance().getLineByNumber(strNumber);

                // With no matching line, the row's text is not set, so a recycled view keeps its
                // old text.
                if (selectedLine != null) {

                    String strNickname = selectedLine.getLineNickname();
                    String strDeleteText;

                    if ((strNickname == null) || strNickname.isEmpty())
                        strDeleteText = owner.getString(R.string.delete_number, PhoneNumber.formatNumber(strNumber));
                    else
                        strDeleteText = owner.getString(R.string.delete_number, strNickname);

                    textRow.setText(strDeleteText);
                }
            }

            textRow.setShowDivider(true);

            return textRow;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Four view types are declared, though getItemViewType only returns 0, 1 or 2.
        return 4;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only the section title is disabled; every other row reacts to clicks.
        return position != sectionTitlePosition;
    }
}
