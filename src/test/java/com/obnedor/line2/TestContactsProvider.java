/*
 * Answers content queries as the system contacts provider would, from an in-memory SQLite
 * database. The database has a contacts table, a data table of per-contact rows and two views
 * joining them. query maps the URI path to a table or view and a WHERE clause, then appends any
 * name filter and the caller's own selection. The path's ? arguments therefore always come before
 * the caller's. Tests fill it through add, while insert, update and delete change nothing.
 */
package com.obnedor.line2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's contacts provider as a phone has it (contacts, their phone rows, filters, phone lookup), holding what a test adds. */
public class TestContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database held only in memory, so each provider instance starts
        // empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, starred INTEGER,"
                + " in_visible_group INTEGER DEFAULT 1, has_phone_number INTEGER, custom_ringtone TEXT)");
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
        // data_view adds number, type and label as aliases of data1 to data3 and carries the
        // owning contact's columns. Queries can therefore use either the generic or the phone
        // column names.
        db.execSQL("CREATE VIEW data_view AS SELECT data._id AS _id, contact_id, mimetype, data1, data2, data3, data4, data1 AS number,"
                + " data2 AS type, data3 AS label, lookup, display_name, starred, in_visible_group, custom_ringtone, has_phone_number"
                + " FROM data JOIN contacts ON contacts._id = contact_id");
        // phone_lookup keeps only phone rows and exposes contact_id as _id, so a lookup returns
        // the contact's id, not the data row's.
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, number, type, label, lookup, display_name, custom_ringtone, data4"
                + " FROM data_view WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /** A contact with one mobile number, as the phone's contacts app saves it. */
    public void add(long id, String name, String number, boolean starred) {
        // The lookup key is lookup plus the id, so id 7 gets lookup7. Reusing an id breaks the
        // primary key and the insert throws.
        db.execSQL("INSERT INTO contacts(_id, lookup, display_name, starred, has_phone_number) VALUES (?, ?, ?, ?, 1)",
                new Object[] {id, "lookup" + id, name, starred ? 1 : 0});
        // data2 is always 2. data4 holds +1 followed by the number's digits, so "(201) 555-0123"
        // is stored as +12015550123.
        db.execSQL("INSERT INTO data(contact_id, mimetype, data1, data2, data4) VALUES (?, ?, ?, 2, ?)",
                new Object[] {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, "+1" + number.replaceAll("[^0-9]", "")});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = "contacts", where = "1";
        List<String> args = new ArrayList<>();
        // A path ending in filter/<text> gives that text as the name filter; contacts/filter/ann
        // gives ann. Otherwise filter is null.
        String filter = path.size() > 1 && path.get(path.size() - 2).equals("filter") ? path.get(path.size() - 1) : null;
        if (path.get(0).equals("photo_dimensions")) {
            MatrixCursor dimensions = new MatrixCursor(new String[] {"display_max_dim", "thumbnail_max_dim"});
            dimensions.addRow(new Object[] {720, 96});
            return dimensions;
        } else if (path.get(0).equals("phone_lookup")) {
            table = "phone_lookup";
            where = "data4 LIKE ?";
            // The leading % matches the end of the stored number, so the digits 5550123 match
            // +12015550123. Non-digits in the looked-up number are stripped first.
            args.add("%" + path.get(1).replaceAll("[^0-9]", ""));
        } else if (path.get(0).equals("data")) {
            table = "data_view";
            if (path.size() > 1) {
                where = "mimetype = ?";
                // A second segment of phones selects phone rows; any other second segment selects
                // email rows.
                args.add(path.get(1).equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            }
        } else if (path.size() == 3 && path.get(1).equals("lookup")) {
            where = "lookup = ?";
            // contacts/lookup/<key> selects the one contact with that lookup key.
            args.add(path.get(2));
        } else if (path.size() == 2 && filter == null) {
            where = "_id = ?";
            // A path of two segments with no filter, such as contacts/7, selects the contact with
            // that id.
            args.add(path.get(1));
        } else if (path.size() > 2 && filter == null) {
            return null; // photos: none saved
        }
        if (filter != null) {
            where += " AND (display_name LIKE ? OR display_name LIKE ?)";
            args.add(filter + "%");
            // Matches the start of the name or of any later word: filter jo matches both "John
            // Smith" and "Ann Jones", since SQLite's LIKE ignores ASCII case.
            args.add("% " + filter + "%");
        }
        // The caller's selection is wrapped in parentheses so its OR terms stay inside the AND
        // with the path's clause. Its arguments are added after the path's, in the same order as
        // the placeholders.
        if (selection != null) where += " AND (" + selection + ")";
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return db.query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
