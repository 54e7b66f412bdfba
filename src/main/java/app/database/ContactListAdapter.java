/*
 * Turns a contacts cursor into an alphabetically sectioned list whose rows either open a contact
 * or toggle selection of a phone number or email address. swapCursor copies the incoming rows into
 * an in-memory MatrixCursor, dropping blank names and duplicates by the rule of the current
 * selection mode. It sorts the copy with FirstCharComparator and records where each first-letter
 * section starts. bindView and the SectionIndexer methods read those section lists to draw
 * headers. Row clicks update the selectedIds and selectedNames lists and push them to the
 * selection listener. configure must run before a cursor is swapped in, because the mode fixes the
 * column layout that later steps read.
 */
package app.database;

import com.obnedor.line2.adapter.CursorListAdapter;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnedor.line2.ContactSelectionActivity;
import com.obnedor.line2.PeopleFragment;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class ContactListAdapter extends CursorListAdapter implements SectionIndexer
{
    private final Context  context;
    private final PeopleFragment fragment;
    private final boolean openOnClick;
    private ContactSelectionListener selectionListener;
    /**
     * Parallel to sectionTitles: entry i is the row position where section i begins. Both lists
     * are rebuilt on every non-null swapCursor.
     */
    private final ArrayList<Integer> sectionPositions;
    private final ArrayList<String> sectionTitles;
    /**
     * NONE makes a tap open a contact. SMS or EMAIL switches to the eight-column data-row layout
     * and shows check marks.
     */
    private NotificationChannel2  selectionMode = NotificationChannel2.NONE;

    /**
     * Holds the phone or email text shown on each selected row, not contact names. It always
     * changes together with selectedIds.
     */
    private final ArrayList<String>  selectedNames = new ArrayList<String>();
    /**
     * Holds the row _id values of selected rows as Integer objects, so lookups must also use
     * Integer.valueOf.
     */
    private final ArrayList          selectedIds = new ArrayList();

    public ContactListAdapter( FragmentActivity activity, PeopleFragment _fragment, boolean _openOnClick ){
        super(activity);
        this.fragment = _fragment;
        this.openOnClick = _openOnClick;
        this.context = activity;
        this.sectionPositions = new ArrayList<Integer>();
        this.sectionTitles = new ArrayList<String>();
        this.clearSelection();
    }

    @Override
    public int getItemViewType(int i){
        // Every row uses the same layout, so one view type is always reported.
        return( 0 );
    }

    @Override
    public Cursor swapCursor( Cursor cursor ){
        NotificationChannel2 none  = NotificationChannel2.NONE;
        NotificationChannel2 sms   = NotificationChannel2.SMS;
        NotificationChannel2 email = NotificationChannel2.EMAIL;
        Cursor cursor2;
        Object[][] contacts;
        Object[] row;
        int x, y, w;
        String nib;
        // A null or closed cursor empties the list and still stops the progress indicator.
        if (cursor == null || cursor.isClosed()){
            this.fragment.hideProgress();
            super.swapCursor(null);
            return(null);
        }
        ArrayList noDupName;
        ArrayList noDupCells;
        ArrayList noDupEmail;
        String column, phone, displayEmail;
        noDupName = new ArrayList();        // display names already added
        noDupCells = new ArrayList();       // cell phone numbers already added
        noDupEmail = new ArrayList();       // emails already added
        String[] columns;
        // SMS and EMAIL read one row per phone number or email and need mimetype and data1 to
        // data3. NONE reads one row per contact.
        if (this.selectionMode == sms ||
            this.selectionMode == email) {
            columns = new String[]{"contact_id", "mimetype", "_id", "lookup", "data1", "data2", "data3", "display_name"};
        } else {
                    columns = new String[]{"_id", "lookup", "display_name"};
        }
        MatrixCursor cursors = new MatrixCursor(columns);    // create matrix cursor

        // add contacts to cursor
        //
        while(cursor.moveToNext()) {
            column = cursor.getString(cursor.getColumnIndex("display_name"));
            if (this.selectionMode == sms) {
                displayEmail = cursor.getString(cursor.getColumnIndex("data1")); // phone #
                // Only digits survive, so "(555) 123-4567" becomes "5551234567". A length of 10 or
                // less gets a leading 1, giving "15551234567", which is then formatted for
                // display. The digit string, not the displayed text, is the duplicate key.
                phone = displayEmail.replaceAll("[^0-9]+", "").trim();

                if (phone.length()  <= 10 ) {
                    phone = "1" + phone;
                }

                if (phone.length() >= 10) {
                    displayEmail = PhoneNumber.formatNumber(phone);
                }

                row = new Object[]{
                    cursor.getString(cursor.getColumnIndexOrThrow("contact_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("mimetype")),
                    cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("lookup")),
                    displayEmail,
                    cursor.getString(cursor.getColumnIndexOrThrow("data2")),
                    cursor.getString(cursor.getColumnIndexOrThrow("data3")),
                    column
                };
            } else if (this.selectionMode == email){
                displayEmail = cursor.getString(cursor.getColumnIndex("data1"));
                row = new Object[]{
                    cursor.getString(cursor.getColumnIndexOrThrow("contact_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("mimetype")),
                    cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("lookup")),
                    displayEmail,
                    cursor.getString(cursor.getColumnIndexOrThrow("data2")),
                    cursor.getString(cursor.getColumnIndexOrThrow("data3")),
                    column
                };
                phone = null;
            } else {
                row = new Object[]{
                    cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("lookup")),
                    column
                };
                displayEmail = null;
                phone = null;
            }

            // Rows without a display name are dropped. The duplicate key depends on the mode: the
            // address in EMAIL, the normalised digits in SMS, the display name in NONE. The first
            // occurrence in cursor order wins, so in NONE two contacts with the same name show
            // once.
            if (column != null && !TextUtils.isEmpty(column)){
                if (this.selectionMode == email && displayEmail != null && !displayEmail.isEmpty() && !noDupEmail.contains(displayEmail)){
                    noDupName.add(column);
                    noDupEmail.add(displayEmail);
                    cursors.addRow(row);
                } else if (this.selectionMode == sms && phone != null && !phone.isEmpty() && !noDupCells.contains(phone)){
                    noDupName.add(column);
                    noDupCells.add(phone);
                    cursors.addRow(row);
                } else if(this.selectionMode == none && !noDupName.contains(column)){
                    noDupName.add(column);
                    cursors.addRow(row);
                }
            }
        }

        // convert to array
        //
        contacts = new Object[cursors.getCount()][columns.length];
        // Rows are copied into an array so Arrays.sort can order them; every value is read back as
        // a String.
        x = 0;
        while(cursors.moveToNext()) {
            Object[] contactsArr = new Object[columns.length];
            for(y = 0; y < columns.length; ++y) {
                contactsArr[y] = cursors.getString(y);
            }

            contacts[x] = contactsArr;
            ++x;
        }

        // sort array
        //
        w = 2;
        // w is the index of display_name: 2 in the three-column layout, 7 in the eight-column one.
        if (this.selectionMode != none){
            w = 7;
        }
        Arrays.sort(contacts, new FirstCharComparator(w));

        // convert to cursor
        //
        cursor2 = new MatrixCursor(columns);
        for(Object[] contactsArr : contacts) {
            ((MatrixCursor)cursor2).addRow(contactsArr);
        }

        // generate section sub header
        //
        this.sectionTitles.clear();
        // Walks the sorted rows and starts a new section whenever the upper-cased first character
        // changes. Non-letters map to "#" and blank names to "". Rows in the order Adam, anna, Bob
        // give titles A and B at positions 0 and 2.
        this.sectionPositions.clear();
        nib = null;
        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()) {
            column = cursor2.getString(cursor2.getColumnIndex("display_name"));
            displayEmail = "";
            if (column != null && !TextUtils.isEmpty(column)) {
                displayEmail = String.valueOf(column.charAt(0)).toUpperCase(Locale.getDefault());
                if (!Character.isLetter(displayEmail.charAt(0))) {
                    displayEmail = "#";
                }
            }

            if (nib == null || !nib.equalsIgnoreCase(displayEmail)) {
                this.sectionTitles.add(displayEmail);
                this.sectionPositions.add(Integer.valueOf(cursor2.getPosition()));
                nib = displayEmail;
            }

            cursor2.moveToNext();
        }

        this.fragment.hideProgress();
        // The sorted copy, not the caller's cursor, becomes the adapter's data.
        return(super.swapCursor(cursor2));
    }

    @Override
    public final boolean areAllItemsEnabled(){
        // XOR with true negates the flag, so not all items count as enabled exactly when
        // openOnClick is set.
        return( this.openOnClick ^ true );
    }

    @Override
    public final void bindView( View view, final Cursor cursor ){
        String prev, name, email, label;
        int pos, spos, num;
        ImageView checkView;

        TextView headerView = (TextView)view.findViewById(2131231037); // header
        TextView nameView   = (TextView)view.findViewById(2131230906); // title
        TextView emailView  = (TextView)view.findViewById(2131231237); // email/phone
        TextView labelView  = (TextView)view.findViewById(2131231238); // label
        LinearLayout layout = (LinearLayout)view.findViewById(2131231288);
             checkView      = (ImageView) view.findViewById(2131231317); // check box
        View sep            = (View)view.findViewById(2131231099);               // divider

        // The position is stored as a tag so the click lambda reads the row it is currently bound
        // to.
        pos  = cursor.getPosition();
        layout.setTag(Integer.valueOf(pos));

        // compute section sub headers
        //
        if (pos  > 0) {
            // The previous row's section title is normalised the same way as this row's, so the
            // two can be compared below to decide whether a header is needed.
            prev = (String)this.getSections()[this.getSectionForPosition(pos - 1)];
            if (prev == null || prev.isEmpty() || !Character.isLetter(prev.charAt(0)) ) prev = "#";
        } else {
            prev = "";
        }

        spos  = this.getSectionForPosition(pos);
        name  = (String)this.getSections()[spos];
             if ( name == null || name.isEmpty() || !Character.isLetter(name.charAt(0)) ) name = "#";
        headerView.setText(name);

        // setup section header, email, and phone number
        email  = "";
        // The mimetype picks the row kind. Only email rows in EMAIL mode and phone rows in SMS
        // mode get detail text; other rows show empty text and an empty label.
        if (this.selectionMode != NotificationChannel2.NONE) {
            String celltype =  cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
            switch(celltype){
                case "vnd.android.cursor.item/phone_v2"       : celltype = "phone"; break;
                case "vnd.android.cursor.item/email_v2"       : celltype = "email"; break;
                case "vnd.android.cursor.item/organization"   : celltype = "job";   break;
                default                                       : celltype = "";
            }

            // email
            if ((this.selectionMode == NotificationChannel2.EMAIL) && (celltype.equalsIgnoreCase("email"))){
                email = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                // The data2 type code maps to a fixed English label, and unknown codes fall back
                // to "General".
                switch( cursor.getInt(cursor.getColumnIndexOrThrow("data2")) ){
                    case 1 : label = "Home";     break;
                    case 2 : label = "Work";     break;
                    case 3 : label = "Other";    break;
                    case 4 : label = "Personal"; break;
                    case 0 : label = "Custom";   break;
                    default: label = "General";
                }
            } else {
                label = "";
            }

            // sms render
            if ((this.selectionMode == NotificationChannel2.SMS) && (celltype.equalsIgnoreCase("phone"))){
                email = cursor.getString(cursor.getColumnIndexOrThrow("data1")); // phone #
                // Several phone type codes share one label: 1 and 5 show Home, and 3, 4 and 18
                // show Work.
                switch ( cursor.getInt(cursor.getColumnIndexOrThrow("data2")) ) {
                    case 1 : label = "Home";    break;
                    case 2 : label = "Mobile";  break;
                    case 3 : label = "Work";    break;
                    case 4 : label = "Work";    break;
                    case 5 : label = "Home";    break;
                    case 6 : label = "Pager";   break;
                    case 7 : label = "Other";   break;
                    case 10: label = "Company"; break;
                    case 11: label = "Other";   break;
                    case 12: label = "Main";    break;
                    case 13: label = "Other";   break;
                    case 14: label = "Other";   break;
                    case 17: label = "Mobile";  break;
                    case 18: label = "Work";    break;
                    case 0 : label = "Custom";  break;
                    default: label = "General";
                }
            }

            emailView.setText(email);
            labelView.setText(label);
        }

        // In NONE mode the detail, label and check views are hidden.
        emailView.setVisibility(this.selectionMode == NotificationChannel2.NONE ? View.GONE : View.VISIBLE);
        labelView.setVisibility(this.selectionMode == NotificationChannel2.NONE ? View.GONE : View.VISIBLE);
        checkView.setVisibility(this.selectionMode == NotificationChannel2.NONE ? View.GONE : View.VISIBLE);

        // The header shows on row 0 and on any row whose section differs from the previous row's.
        // The separator change made here is overwritten by the isLast check further down.
        if ((pos <= 0 || prev.equalsIgnoreCase(name)) && pos != 0 ) {
                   headerView.setVisibility(View.GONE);
        } else {
                   headerView.setVisibility(View.VISIBLE);
                   sep.setVisibility(View.GONE);
        }

        // selection check mark
        final String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        final String selectedEmail = email;
        // The _id is parsed to an Integer to match the entries in selectedIds, so a non-numeric id
        // throws NumberFormatException. The two images are the ones the click handler sets on
        // select and on deselect.
        num = this.selectedIds.contains(Integer.valueOf(id)) ? 2131165656 : 2131165657;
        checkView.setImageResource(num);

        name = cursor.getString( cursor.getColumnIndexOrThrow("display_name"));

        if (name == null) name = "";

        nameView.setText(name);
        // Only the last row lacks a divider.
        sep.setVisibility(cursor.isLast() ? View.GONE : View.VISIBLE);

        // on item click
        layout.setOnClickListener((View v) -> {
                int clicked;
                clicked = (Integer)v.getTag();
                if (this.openOnClick) {
                    this.fragment.openContactFromList(clicked);
                    return;
                }

                if (this.selectionMode == NotificationChannel2.NONE) {
                    this.fragment.openContact(clicked);
                    return;
                }

                if (this.selectedIds.contains(Integer.valueOf(id))) {
                    this.selectedIds.remove(Integer.valueOf(id));
                    // Removing by value drops the first equal string, and the listener always
                    // receives the whole list.
                    this.selectedNames.remove(selectedEmail);
                    checkView.setImageResource(2131165657);
                } else {
                    this.selectedIds.add(Integer.valueOf(id));
                    this.selectedNames.add(selectedEmail);
                    checkView.setImageResource(2131165656);
                }
                ContactSelectionListener l = this.selectionListener;
                if (l != null) {
                    ((ContactSelectionActivity) l).setSelectedContacts(this.selectedNames);
                }
        });
    }

    @Override
    public final Object getItem( int pos ){
        return( super.getItem(pos) );
    }

    @Override
    public final long getItemId( int pos ){
        return( super.getItemId(pos) );
    }

    // section sub-header positions
    //
    @Override
    public int getPositionForSection( int sec ){
        // Section indexes past the end map to getCount(), just after the last row.
        if( sec >= this.sectionPositions.size() ){
            return( this.getCount());
        } else {
            return( this.sectionPositions.get(sec).intValue());
        }
    }

    @Override
    public final int getSectionForPosition(int pos){
        // Returns the last section whose start is at or before pos. With starts [0, 2, 5], pos 3
        // gives 1 and pos 9 gives 2. With no sections it returns 0.
        int i, z = 0;
        for (i = 0; i < this.sectionPositions.size(); i++) {
            if (pos >= this.sectionPositions.get(i).intValue()) {
                z = i;
            } else {
                return(z);
            }
        }
        return(z);
    }

    @Override
    public Object[] getSections(){
        ArrayList<String> obj;
        String[] arr;
        obj = this.sectionTitles;
        // Builds a new array on every call, and bindView calls this twice per row.
        arr = (new String[obj.size()]);
        return(obj.toArray(arr));
    }

    // create view
    //
    @Override
    public View newView( Context context, Cursor cursor, ViewGroup parent){
        // Inflates with the adapter's own context rather than the parameter, and does not attach
        // to the parent, so the list can add the view itself.
        View inflated = LayoutInflater.from(this.context).inflate(2131427399, parent, false);
        return(inflated);
    }

    public final void clearSelection(){
        this.selectedNames.clear();
        this.selectedIds.clear();
    }

    /**
     * Moves the shared cursor to pos to read _id, then restores the old position so binding is not
     * disturbed. Returns a contact Uri with the id appended, or null if the cursor is closed.
     */
    public final Uri contactUriAt( int pos ){
        Uri uri = null;
        Cursor cursor = this.getCursor();
        if (cursor.isClosed() == false){
            int nib = cursor.getPosition();
            cursor.moveToPosition(pos);

            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            uri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI, Long.toString(id));
            cursor.moveToPosition(nib);
        }
        return(uri);
    }

    /**
     * The new mode takes effect at the next swapCursor, where the column layout and duplicate
     * rules are chosen.
     */
    public final void configure( NotificationChannel2 _selectionMode, ContactSelectionListener _selectionListener ){
        this.selectionMode = _selectionMode;
        this.selectionListener = _selectionListener;
    }
}
