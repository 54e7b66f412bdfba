/*
 * Builds the settings list for the account number held by the owning fragment and handles taps on
 * its rows. computeRows fixes rows 0 to 3 as number, name, email and password, then hands out the
 * following indices from the account's subscription type and the platform's plan, billing and E911
 * flags; an index left at -1 matches no row. The count, view, type, enabled and click methods
 * compare positions with these shared fields, so computeRows must run first, as the constructor
 * does and refresh repeats before notifying the list. onRowClick opens an editor fragment through
 * the owner's child fragment manager and adds it to the back stack.
 */
package com.obnedor.line2.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentTransaction;

import app.database.AppPreferences;
import app.database.ContactProfile;
import app.database.E911Address;
import app.database.PlatformConfig;
import app.ui.AppStyles;
import app.ui.CircleDrawable;
import com.obnedor.line2.Account;
import com.obnedor.line2.NumberManager;
import com.obnedor.line2.R;
import com.obnedor.line2.util.DialogFactory;
import com.obnedor.line2.util.PhoneNumber;

/**
 * Line2 account settings list adapter
 */
final class AccountSettingsAdapter extends BaseAdapter {

    /**
     * Row index of user's name
     */
    private int nameRow = 1;

    /**
     * Row index of user's email address
     */
    private int emailRow = 2;

    /**
     * Row index of user's password
     */
    private int passwordRow = 3;

    /**
     * Row index of line name
     */
    private int lineNameRow = -1;

    /**
     * Row index of line color
     */
    private int lineColorRow = -1;

    /**
     * User's account type
     */
    private int accountType;

    /**
     * Reference to the account settings fragment
     */
    final AccountSettingsFragment owner;

    /**
     * Defines how to handle taps on a row
     *
     * @param whichIndex row index
     */
    public final void onRowClick( int whichIndex ) {

        // Row 0 is the number row; unlike the other tappable rows it opens a dialog, not a
        // fragment.
        if ( whichIndex == 0 ) {

            Dialog dlg = null;

            // Only a color id of 1 gets the yes/no dialog, whose yes button runs a VoiceReplyTask
            // bound to this adapter and whose no button has no listener; any other value gets a
            // message-only dialog with the same text.
            if ( NumberManager.getInstance().getColorId() == 1 ) {
                dlg = DialogFactory.createTwoButtonDialog( 0, R.string.copy_number_to_clipboard, R.string.yes, new VoiceReplyTask( this ),
                                                           R.string.no, null, owner.getActivity() );
            }
            else {
                dlg = DialogFactory.createMessageDialog( 0, R.string.copy_number_to_clipboard, owner.getActivity() );
            }

            // dlg is assigned on both branches above, so it is not null here.
            dlg.show();
        }
        else if ( whichIndex == nameRow ) {

            // The name editor opens only when the current theme's name differs, ignoring case,
            // from the one given and the platform source is not Line2UP; otherwise tapping the
            // name row does nothing.
            if ( NumberManager.getInstance().getThemeOrDefault().getName().equalsIgnoreCase( "eReceptionist" ) == false &&
                 NumberManager.getInstance().getPlatform().source != PlatformConfig.Line2UP ) {

                ChangeNameFragment lineNameFragment = new ChangeNameFragment();

                Bundle pane2Arguments = new Bundle();
                // The editor reads the account number from its arguments under this key; every
                // branch below passes it the same way.
                pane2Arguments.putString( "AccountNumber", owner.accountNumber );
                lineNameFragment.setArguments( pane2Arguments );
                FragmentTransaction lineNameTransaction = owner.getChildFragmentManager().beginTransaction();
                // Every editor replaces the content of the same container id, so one editor is
                // shown at a time, and its back stack entry lets Back return to this list.
                lineNameTransaction.replace( 1946723, lineNameFragment, "ChangeName" );
                lineNameTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                lineNameTransaction.addToBackStack( "ChangeName" );
                lineNameTransaction.commit();
            }
        }
        // Email
        else if ( whichIndex == emailRow ) {

            ChangeEmailFragment emailFragment = new ChangeEmailFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString( "AccountNumber", owner.accountNumber );
            emailFragment.setArguments( pane2Arguments );
            FragmentTransaction emailTransaction = owner.getChildFragmentManager().beginTransaction();
            emailTransaction.replace( 1946723, emailFragment, "ChangeEmail" );
            emailTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            emailTransaction.addToBackStack( "ChangeEmail" );
            emailTransaction.commit();
        }
        // Password
        else if ( whichIndex == passwordRow ) {

            ChangePasswordFragment passwordFragment = new ChangePasswordFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString( "AccountNumber", owner.accountNumber );
            passwordFragment.setArguments( pane2Arguments );
            FragmentTransaction passwordTransaction = owner.getChildFragmentManager().beginTransaction();
            passwordTransaction.replace( 1946723, passwordFragment, "ChangePassword" );
            passwordTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            passwordTransaction.addToBackStack( "ChangePassword" );
            passwordTransaction.commit();
        }
        // Line Name
        else if ( whichIndex == lineNameRow ) {

            // This branch and the color branch can only match when computeRows set their index,
            // which it does only for subscription types other than 1 and 2.
            LineNameFragment lineNameFragment = new LineNameFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString( "AccountNumber", owner.accountNumber );
            lineNameFragment.setArguments( pane2Arguments );
            FragmentTransaction groupNameTransaction = owner.getChildFragmentManager().beginTransaction();
            groupNameTransaction.replace( 1946723, lineNameFragment, "LineName" );
            groupNameTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            groupNameTransaction.addToBackStack( "LineName" );
            groupNameTransaction.commit();
        }
        // Line Color
        else if ( whichIndex == lineColorRow ) {

            LineColorFragment colorFragment = new LineColorFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString( "AccountNumber", owner.accountNumber );
            colorFragment.setArguments( pane2Arguments );
            FragmentTransaction tintTransaction = owner.getChildFragmentManager().beginTransaction();
            tintTransaction.replace( 1946723, colorFragment, "LineColor" );
            tintTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tintTransaction.addToBackStack( "LineColor" );
            tintTransaction.commit();
        }
        else if ( whichIndex == e911Row ) {

            // Reached only when computeRows gave the E911 row an index, which needs a type other
            // than 1 or 2 and the platform's E911 flag.
            ChangeE911AddressFragment addressFragment = new ChangeE911AddressFragment();

            Bundle pane2Arguments = new Bundle();
            pane2Arguments.putString( "AccountNumber", owner.accountNumber );
            addressFragment.setArguments( pane2Arguments );
            FragmentTransaction tintTransaction = owner.getChildFragmentManager().beginTransaction();
            tintTransaction.replace( 1946723, addressFragment, "Change911Address" );
            tintTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tintTransaction.addToBackStack( "Change911Address" );
            tintTransaction.commit();
        }
    }

    /**
     * Row index of the line settings header
     */
    private int headerRow = -1;

    /**
     * Row index of the E911 section header
     */
    private int extraHeaderRow = -1;

    /**
     * Row index of the section title above the level row
     */
    private int primaryRow = -1;

    /**
     * Row index of the level row
     */
    private int secondaryRow = -1;

    /**
     * Row index of the renewal date row
     */
    private int tertiaryRow = -1;

    /**
     * Row index of the e911 address
     */
    private int e911Row = -1;

    /**
     * Total number of rows in list
     */
    private int rowCount;

    /**
     * Default constructor
     *
     * @param owner account settings fragment
     */
    public AccountSettingsAdapter( AccountSettingsFragment owner ) {
        super();

        this.owner = owner;
        // Row indices must exist before the list asks for its count or views.
        computeRows();
    }

    /**
     * Computes the rows needed for this list
     */
    private void computeRows() {

        // An account the manager can't find for this number is handled as subscription type 1.
        Account ln = NumberManager.getInstance().getLineByNumber( owner.accountNumber );

        if ( ln != null ) {
            accountType = ln.getSubscriptionType();
        }
        else {
            accountType = 1;
        }

        // Types 1 and 2 get at most the plan title and level rows after the four fixed rows, and
        // no line or E911 sections; example: type 1 with plans enabled gives title 4, level 5 and
        // a count of 6.
        if ( accountType == 2 || accountType == 1 ) {

            // number, name, email and password rows
            rowCount = 4;

            if ( NumberManager.getInstance().getPlatform().accountInfoPlanEnabled ) {
                primaryRow = rowCount++;
                secondaryRow = rowCount++;
            }
        }
        else {

            // Each rowCount++ below hands out the next free index and grows the count by one.
            rowCount = 4;

            // Example: billing, plan and E911 all enabled gives title 4, level 5, renewal 6, line
            // header 7, line name 8, line color 9, E911 header 10, E911 address 11 and a count of
            // 12.
            if ( NumberManager.getInstance().getPlatform().accountInfoBillingEnabled && NumberManager.getInstance().getPlatform().accountInfoPlanEnabled ) {
                primaryRow = rowCount++;
                secondaryRow = rowCount++;
                tertiaryRow = rowCount++;
            }
            else if ( NumberManager.getInstance().getPlatform().accountInfoPlanEnabled ) {
                primaryRow = rowCount++;
                secondaryRow = rowCount++;
            }
            else if ( NumberManager.getInstance().getPlatform().accountInfoBillingEnabled ) {
                // With billing only, the renewal row sits directly under the title and no level
                // row is made.
                primaryRow = rowCount++;
                tertiaryRow = rowCount++;
            }

            // The line header, name and color rows are added for every type on this branch, after
            // any plan rows.
            headerRow = rowCount++;
            lineNameRow = rowCount++;
            lineColorRow = rowCount++;

            if ( NumberManager.getInstance().getPlatform().e911Enabled ) {
                extraHeaderRow = rowCount++;
                e911Row = rowCount++;
            }
        }
    }

    /**
     * Method to reload the list
     */
    public final void refresh() {
        computeRows();
        // Makes the list ask again for its count and views, since the indices may have moved.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return rowCount;
    }

    /**
     * The position itself is returned as the item and as its id; rows are drawn from the index
     * fields, not from item data.
     */
    @Override
    public final Object getItem( int position ) {
        return position;
    }

    @Override
    public final long getItemId( int position ) {
        return position;
    }

    @Override
    public final int getItemViewType( int position ) {

        // The color row is type 2, the three title rows type 1 and all others type 0;
        // getViewTypeCount returns 3 to match, and the casts in getView rely on this mapping
        // because the list only hands back a recycled view of the same type.
        if ( position == lineColorRow ) {
            return 2;
        }
        else if ( position == primaryRow || position == headerRow || position == extraHeaderRow ) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public final View getView( int position, View convertView, ViewGroup container ) {

        SettingsSectionTitle sectionTitle = null;
        DetailedTextRowView detailedRow = null;
        SelectedColorRowView colorRow = null;
        String strDetailText = null;

        if ( position == lineColorRow ) {

            // A recycled view here came from a type 2 position, so it is a SelectedColorRowView.
            colorRow = ( convertView == null ? new SelectedColorRowView( owner.getActivity() ) : (SelectedColorRowView) convertView );
        }
        else if ( position == primaryRow || position == headerRow || position == extraHeaderRow ) {

            // if row is a section title
            sectionTitle = ( convertView == null ? new SettingsSectionTitle( owner.getActivity() ) : (SettingsSectionTitle) convertView );
        }
        else {

            detailedRow = ( convertView == null ? new DetailedTextRowView( owner.getActivity() ) : (DetailedTextRowView) convertView );

            // A recycled detailed row may have been the E911 row, so detail-only mode is set
            // either way: on for the untitled E911 address and off for all others.
            if ( position == e911Row ) {
                detailedRow.setDetailOnly( true );
            }
            else {
                detailedRow.setDetailOnly( false );
            }
        }

        // Only one of sectionTitle, detailedRow and colorRow was created above, and each branch
        // below uses just that one.
        if ( position == 0 ) {

            // Your Number
            detailedRow.setTitleText( R.string.your_number );

            strDetailText = PhoneNumber.formatNumber( owner.accountNumber );
            detailedRow.setDetailText( strDetailText );
        }
        else if ( position == nameRow ) {

            // Name
            detailedRow.setTitleText( R.string.name );

            ContactProfile profile = owner.account.getProfile();

            if ( profile != null ) {

                // The detail is the first and last names joined by one space.
                strDetailText = profile.firstName + " " + profile.lastName;
                detailedRow.setDetailText( strDetailText );
            }
            else {
                detailedRow.setDetailText( null );
            }
        }
        else if ( position == emailRow ) {

            // Email
            detailedRow.setTitleText( R.string.email_address );

            if ( owner.account.getProfile() != null ) {

                strDetailText = owner.account.getProfile().email;
                detailedRow.setDetailText( strDetailText );
            }
            else {
                detailedRow.setDetailText( null );
            }
        }
        else if ( position == passwordRow ) {

            // Password
            detailedRow.setTitleText( R.string.password );

            // The detail is always twelve asterisks, whatever the real password is.
            detailedRow.setDetailText( "************" );
            detailedRow.setShowDivider( false );

            // Returning here skips the divider being turned on at the end, so the password row,
            // last of the account rows, shows none.
            return detailedRow;
        }
        else if ( position == primaryRow ) {

            // section title
            sectionTitle.setText( R.string.link_row_title );
            return sectionTitle;
        }
        else if ( position == secondaryRow ) {

            // level
            detailedRow.setTitleText( R.string.linkbn_row_title );

            // The level row shows the display name of the account's plan.
            strDetailText = owner.account.getPlan().displayName;
            detailedRow.setDetailText( strDetailText );
        }
        else if ( position == tertiaryRow ) {

            Long timestamp = null;

            // The switch works on the ordinal (the account type minus one), not on the raw account
            // type.
            int nAccountType = accountType - 1;

            // Example: subscription type 4 gives 3, so the row reads renews with the next billing
            // date; types 5 and 6 do the same, type 3 reads last cut, and any other type sets no
            // title and an empty detail.
            switch ( nAccountType ) {

            case 3:

                detailedRow.setTitleText( R.string.renews );
                // Without billing info timestamp stays null, which leads to an empty detail below.
                timestamp = ( owner.account.getBillingInfo() != null ? owner.account.getBillingInfo().nextBillingDate : null );
                break;

            case 4:

                detailedRow.setTitleText( R.string.renews );
                timestamp = ( owner.account.getBillingInfo() != null ? owner.account.getBillingInfo().nextBillingDate : null );
                break;

            case 2:

                detailedRow.setTitleText( R.string.last_cut );
                if ( NumberManager.getInstance().getCurrentLine().getBillingInfo() != null ) {
                    // The purchase expiration date is preferred, and the next billing date is used
                    // only when that is null.
                    timestamp = owner.account.getBillingInfo().purchaseExpirationDate;
                    if ( timestamp == null ) {
                        timestamp = owner.account.getBillingInfo().nextBillingDate;
                    }
                }
                break;

            case 5:

                detailedRow.setTitleText( R.string.renews );
                timestamp = ( owner.account.getBillingInfo() != null ? owner.account.getBillingInfo().nextBillingDate : null );
                break;

                default:
                    break;
            }

            if ( timestamp != null ) {
                // Pattern: full weekday name, full month name, two-digit day and four-digit year.
                strDetailText = DateFormat.format( "EEEE, MMMM dd, yyyy", timestamp ).toString();
                detailedRow.setDetailText( strDetailText );
            }
            else {
                // An empty detail clears a date left on a recycled view.
                detailedRow.setDetailText( "" );
            }

            // The renewal row ends the plan section, so it shows no divider.
            detailedRow.setShowDivider( false );

            return detailedRow;
        }
        else if ( position == headerRow ) {

            // header
            sectionTitle.setText( R.string.line_settings );

            return sectionTitle;
        }
        else if ( position == lineNameRow ) {

            // name
            detailedRow.setTitleText( R.string.team_name );

            // The line nickname is shown as stored.
            strDetailText = owner.account.getLineNickname();
            detailedRow.setDetailText( strDetailText );

            return detailedRow;
        }
        else if ( position == lineColorRow ) {

            // color
            colorRow.setTitleText( R.string.line_color );

            if ( owner.account.getLineColor() != null ) {

                // The swatch is a CircleDrawable built with 6 dp converted to pixels for this
                // screen and the parsed hex color; Color.parseColor throws
                // IllegalArgumentException if the hex string can't be parsed.
                colorRow.setImageViewDrawable( new CircleDrawable( 0, AppStyles.dpToPx( owner.getActivity(), 6.0F ),
                                                                   Color.parseColor( owner.account.getLineColor().hexColor ) ) );

                colorRow.setDetailText( owner.account.getLineColor().displayName );
            }
            else {
                // Without a line color only the detail is cleared; no new image is set.
                colorRow.setDetailText( "" );
            }

            return colorRow;
        }
        else if ( position == extraHeaderRow ) {

            // header
            sectionTitle.setText( R.string.platform_extras );

            return sectionTitle;
        }
        else if ( position == e911Row ) {

            // E911 address
            E911Address e911Address = AppPreferences.getInstance().getE911Address( owner.accountNumber );

            // When no address is stored for this number, the row shows a prompt to enter one.
            if ( e911Address == null ) {
                strDetailText = owner.getString( R.string.enter_e911_address );
            }
            else {

                // Joined as house number and street, then the unit only when it is not empty, then
                // a comma, city, comma, state and zip.
                strDetailText = ( ( e911Address.getUnit().isEmpty() == false ) ? e911Address.getHouseNumber() + " " + e911Address.getStreet() + " " + e911Address.getUnit() + ", " : e911Address.getHouseNumber() + " " + e911Address.getStreet() + ", " ) + e911Address.getCity() + ", " + e911Address.getState() + " " + e911Address.getZip();
            }

            detailedRow.setDetailText( strDetailText );

            return detailedRow;
        }

        // The number, name, email and level rows fall through to here and get a divider; rows that
        // returned earlier set their own or none.
        detailedRow.setShowDivider( true );

        return detailedRow;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids equal positions, so a row keeps its id as long as the computed indices don't change.
        return true;
    }

    /**
     * An index left at -1 never equals a position, so rows not created add nothing; section
     * titles, the level row and the renewal row are not tappable.
     */
    @Override
    public final boolean isEnabled( int position ) {

        // only the number, account and line rows and the E911 address can be tapped
        return ( position == 0 || position == nameRow || position == emailRow || position == passwordRow || position == lineNameRow || position == lineColorRow || position == e911Row );
    }
}
