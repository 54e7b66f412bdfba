/*
 * Opens the app's SQLite database file at schema version 3 and defines its five tables: messages,
 * conversations, voicemails, call records and accounts. A fresh install runs onCreate; a file
 * below version 3 is wiped and rebuilt by onUpgrade, so no rows survive that upgrade. The CREATE
 * statements appear in both methods and must be kept in step.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnedor.line2.Line2App;

import java.util.ArrayList;
import java.util.Iterator;

final class Line2DatabaseHelper extends SQLiteOpenHelper {
    public Line2DatabaseHelper(Line2App line2App) {
        // Raising this version makes SQLiteOpenHelper run onUpgrade the next time an older file
        // opens.
        super(line2App, "line2v2.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Message ids are unique only within a conversation, since the key is the pair (id,
        // conversation).
        sQLiteDatabase.execSQL("CREATE TABLE messages (id INTEGER,message TEXT,sender TEXT,recipients TEXT,timestamp INTEGER,conversation INTEGER,unread INTEGER,attachmentUrl TEXT,attachmentMimeType TEXT,attachmentFileName TEXT,PRIMARY KEY (id,conversation))");
        // AUTOINCREMENT makes SQLite keep the internal sqlite_sequence table, which onUpgrade
        // skips.
        sQLiteDatabase.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT,participants TEXT,lastMessageTime INTEGER,account INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE voicemails (id INTEGER PRIMARY KEY,date INTEGER,duration INTEGER,fromNumber TEXT,cnam TEXT,unread INTEGER,url TEXT,account INTEGER,transcriptionId INTEGER)");
        // callRecords has no primary key, so repeated rows with the same id can be stored.
        sQLiteDatabase.execSQL("CREATE TABLE callRecords (id INTEGER,date INTEGER,duration INTEGER,fromNumber TEXT,fromCnam TEXT,toNumber TEXT,toCnam TEXT,type INTEGER,account INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY,number TEXT,CONSTRAINT account_number_unique UNIQUE (number))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Upgrading from version 1 or 2 drops and recreates everything; an old version of 3 or
        // more changes nothing here.
        if (i < 3) {
            Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", (String[]) null);
            ArrayList arrayList = new ArrayList();
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // Names containing sqlite_ belong to SQLite itself, such as sqlite_sequence, and
                // are kept.
                if (!str.contains("sqlite_")) {
                    sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + str);
                }
            }
            rawQuery.close();
            sQLiteDatabase.execSQL("CREATE TABLE messages (id INTEGER,message TEXT,sender TEXT,recipients TEXT,timestamp INTEGER,conversation INTEGER,unread INTEGER,attachmentUrl TEXT,attachmentMimeType TEXT,attachmentFileName TEXT,PRIMARY KEY (id,conversation))");
            sQLiteDatabase.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY AUTOINCREMENT,participants TEXT,lastMessageTime INTEGER,account INTEGER)");
            sQLiteDatabase.execSQL("CREATE TABLE voicemails (id INTEGER PRIMARY KEY,date INTEGER,duration INTEGER,fromNumber TEXT,cnam TEXT,unread INTEGER,url TEXT,account INTEGER,transcriptionId INTEGER)");
            sQLiteDatabase.execSQL("CREATE TABLE callRecords (id INTEGER,date INTEGER,duration INTEGER,fromNumber TEXT,fromCnam TEXT,toNumber TEXT,toCnam TEXT,type INTEGER,account INTEGER)");
            sQLiteDatabase.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY,number TEXT,CONSTRAINT account_number_unique UNIQUE (number))");
        }
    }
}
