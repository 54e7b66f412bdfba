/*
 * Keeps a process-wide SQLite store of accounts, conversations, messages, voicemails and call
 * records, and maps its rows to Voicemail, Conversation, Message2, CallRecord and ConnectionState
 * objects. Nearly every query is scoped to an account through its integer id, which getAccountId
 * resolves from a phone number string and caches in accountIds. A null number usually drops that
 * filter and returns rows for all accounts. Most readers build SQL, walk a cursor, and on an
 * exception log through FileLogger and return what they had gathered, usually an empty list, null
 * or 0. Writers insert or delete rows directly, while writeCallRecords and writeVoicemailRecords
 * load JSON arrays inside one transaction each. Per-conversation message counts are kept in
 * memory, and the methods that add or remove messages adjust or clear them.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseIntArray;

import androidx.collection.LruCache;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.FileLogger;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from getInstance. Every method opens its
 * database handle through the shared helper rather than keeping one in a field.
 */
public final class CommDatabase {
    /**
     * Message counts keyed by conversation thread id. SparseIntArray.get returns 0 for a missing
     * key, so getMessageCount treats 0 as not cached and queries again. For the same reason,
     * addMessageToConversation only increments entries that are already above 0.
     */
    private SparseIntArray messageCounts = new SparseIntArray();

    /**
     * Source of every SQLiteDatabase handle used below. getWritableDatabase is called again in
     * each method, so no open handle is stored on the instance.
     */
    private SQLiteOpenHelper helper;
    /**
     * Volatile so a thread reading the field outside getInstance sees a fully built object once it
     * has been assigned under the class lock.
     */
    private static volatile CommDatabase instance = null;
    /**
     * Holds at most 50 messages keyed by message id. In this class, entries are only ever removed,
     * either one by one in deleteMessage or all at once in the clear methods.
     */
    private LruCache<Long, Message2> messageCache =
            new LruCache<Long, Message2>(50);
    /**
     * Raw map from an account phone number string to its Integer row id. The constructor fills it,
     * getAccountId adds numbers it finds in the table, and deleteAccount removes them. addAccount
     * does not touch it, so a new account is cached on its first getAccountId lookup.
     */
    public HashMap accountIds = new HashMap();

    /**
     * Runs once, inside getInstance, and does its disk work on whatever thread first asks for the
     * instance. It preloads the account map and then purges rows whose parent row no longer
     * exists.
     */
    private CommDatabase(Line2App application) {
        this.helper = new Line2DatabaseHelper(application);
        // Asking for a writable database here makes the helper create or upgrade the schema before
        // any query below runs.
        SQLiteDatabase database = this.helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM accounts",
                (String[])null);
        while (cursor.moveToNext()) {
            // The try sits inside the loop, so a row that fails to read is logged and skipped
            // while the rest of the accounts still load into the map.
            try {
                int columnIndex = cursor.getColumnIndexOrThrow("id");
                int id = cursor.getInt(columnIndex);
                int columnIndex2 = cursor.getColumnIndexOrThrow("number");
                String string = cursor.getString(columnIndex2);
                this.accountIds.put(string, id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cursor.close();
        // Purges rows whose parent no longer exists. This is the only place that removes the
        // conversations, call records and voicemails left behind by deleteAccount, so they persist
        // until the next process start builds the instance again.
        String sql = "DELETE FROM conversations WHERE account NOT IN (SELECT id FROM accounts)";
        database.execSQL(sql);
        // Runs after the conversation purge on purpose: messages of conversations deleted a moment
        // ago fail the NOT IN test and are removed here as well. With the two steps swapped, those
        // messages would survive until the next start.
        String table = "messages";
        String whereClause =
                "conversation NOT IN (SELECT id FROM conversations)";
        database.delete(table, whereClause, (String[])null);
        sql = "DELETE FROM callRecords WHERE account NOT IN (SELECT id FROM accounts)";
        database.execSQL(sql);
        sql = "DELETE FROM voicemails WHERE account NOT IN (SELECT id FROM accounts)";
        database.execSQL(sql);
    }

    /**
     * Lazily builds the single instance from the application object. The method is synchronized,
     * so two threads racing on first use cannot each build an instance and run the orphan cleanup
     * twice.
     */
    public static synchronized CommDatabase getInstance() {
        if (instance == null) {
            instance = new CommDatabase(Line2App.getInstance());
        }
        return instance;
    }

    /**
     * Expects the cursor to sit on a row that carries the id, account, cnam, date, duration,
     * fromNumber, unread, url and transcriptionId columns. getColumnIndexOrThrow throws
     * IllegalArgumentException when one is missing. Each account lookup costs one extra query
     * through getAccountNumber.
     */
    private Voicemail voicemailFromCursor(Cursor cursor) {
        Voicemail voicemail = new Voicemail();
        int columnIndex = cursor.getColumnIndexOrThrow("id");
        voicemail.setVoicemailId(cursor.getLong(columnIndex));
        columnIndex = cursor.getColumnIndexOrThrow("account");
        columnIndex = cursor.getInt(columnIndex);
        String accountNumber = getAccountNumber(columnIndex);
        voicemail.setAccountNumber(accountNumber);
        columnIndex = cursor.getColumnIndexOrThrow("cnam");
        String string = cursor.getString(columnIndex);
        voicemail.setContactName(string);
        columnIndex = cursor.getColumnIndexOrThrow("date");
        long long1 = cursor.getLong(columnIndex);
        voicemail.setDate(long1);
        columnIndex = cursor.getColumnIndexOrThrow("duration");
        columnIndex = cursor.getInt(columnIndex);
        voicemail.setType(columnIndex);
        int columnIndex2 = cursor.getColumnIndexOrThrow("fromNumber");
        String string2 = cursor.getString(columnIndex2);
        voicemail.setPhoneNumber(string2);
        columnIndex2 = cursor.getColumnIndexOrThrow("unread");
        // Only a stored value of exactly 1 counts as unread. A 0, a 2 or a NULL read back as 0 all
        // give false.
        boolean b = cursor.getInt(columnIndex2) == 1;
        voicemail.setUnread(b);
        columnIndex2 = cursor.getColumnIndexOrThrow("url");
        String string3 = cursor.getString(columnIndex2);
        voicemail.setAudioUrl(string3);
        columnIndex2 = cursor.getColumnIndexOrThrow("account");
        int i = cursor.getInt(columnIndex2);
        accountNumber = this.getAccountNumber(i);
        voicemail.setAccountNumber(accountNumber);
        columnIndex2 = cursor.getColumnIndexOrThrow("transcriptionId");
        long transcriptId = cursor.getLong(columnIndex2);
        voicemail.setTimestamp(transcriptId);
        return voicemail;
    }

    /**
     * Reads id, participants and account from the current row. The title is set to the account's
     * phone number, resolved through one extra query, not to the participant list.
     */
    private Conversation conversationFromCursor(Cursor cursor) {
        String participants;

        int id_index = cursor.getColumnIndexOrThrow("id");
        int conversationId = cursor.getInt(id_index);
        id_index = cursor.getColumnIndexOrThrow("participants");
        participants = cursor.getString(id_index);
        id_index = cursor.getColumnIndexOrThrow("account");
        int accountId = cursor.getInt(id_index);
        // An account id with no accounts row gives an empty string here rather than null.
        String accountNumber = this.getAccountNumber(accountId);
        Conversation conversation = new Conversation(conversationId);
        conversation.setParticipants(participants);
        conversation.setTitle(accountNumber);
        return conversation;
    }

    /**
     * Finds one message by id, but only when its conversation belongs to the account of
     * destinationNumber. For a null or unknown number, the account id is -1 and only conversations
     * stored under -1 can match. Returns null when nothing matches or on any error, which is
     * logged.
     */
    public Message2 getMessage(long messageId, String destinationNumber) {
        int accountId = this.getAccountId(destinationNumber);
        Message2 message = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            // Both values spliced in are numbers, a long and an int, so the statement needs no
            // bound arguments.
            String sql = "SELECT " + "id" + "," + "message" + "," + "sender"
                    + "," + "recipients" + "," + "timestamp" + "," + "unread"
                    + ","
                    + "conversation" + "," + "attachmentUrl" + ","
                    + "attachmentMimeType" + "," + "attachmentFileName" + " FROM "
                    + "messages" + " WHERE " + "id" + "=" + messageId + " AND " +
                    "conversation" + " IN (SELECT " + "id" + " FROM "
                    + "conversations" + " WHERE " + "account" + "=" + accountId + ")";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                String text = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                String senderString = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
                // A NULL sender column gives a null sender in the Message2 rather than a
                // PhoneNumber built from null.
                PhoneNumber sender = senderString != null ? new PhoneNumber(senderString) : null;
                String recipientsString = cursor.getString(cursor.getColumnIndexOrThrow("recipients"));
                LinkedList<PhoneNumber> recipients = new LinkedList<PhoneNumber>();
                // Recipients are stored as one comma-separated string. For example,
                // "+15550001,+15550002" becomes two PhoneNumber entries, while an empty string
                // yields one entry built from "". A NULL column throws here, and the catch then
                // returns null.
                for (String recipient : recipientsString.split(",")) {
                    recipients.add(new PhoneNumber(recipient));
                }
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                boolean unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread")) != 0;
                int conversationId = cursor.getInt(cursor.getColumnIndexOrThrow("conversation"));
                String attachmentUrl = cursor.getString(cursor.getColumnIndexOrThrow("attachmentUrl"));
                String attachmentMimeType = cursor.getString(cursor.getColumnIndexOrThrow("attachmentMimeType"));
                String attachmentFileName = cursor.getString(cursor.getColumnIndexOrThrow("attachmentFileName"));
                message = new Message2(id, text, sender, recipients, timestamp, unread, attachmentUrl, attachmentMimeType, attachmentFileName);
                message.setConversationId(conversationId);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName()
                    +
                    ".getMessage", exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Always returns a non-null list. On an error, the catch logs it and returns the messages read
     * up to that point, which can be an empty list.
     */
    public ArrayList<Message2> getMessages(long conversationId) {
        ArrayList<Message2> messages = null;
        messages = new ArrayList<Message2>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "messages";
            String[] projection = new String[]{"id", "message", "sender", "recipients", "timestamp", "unread", "conversation", "attachmentUrl", "attachmentMimeType", "attachmentFileName"};
            String selection = "id=?";
            String[] selectionArgs = new String[]{String.valueOf(conversationId)};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // Both names refer to the same cursor. The loop reads through cursor2, while the
            // finally block closes cursor.
            Cursor cursor2 = cursor = database.query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor == null) {
                ArrayList<Message2> arrayList = messages;
                return arrayList;
            }
            while (cursor2.moveToNext()) {
                int columnIndex = cursor2.getColumnIndexOrThrow("id");
                long messageID = cursor2.getLong(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("message");
                String text = cursor2.getString(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("sender");
                String senderString = cursor2.getString(columnIndex);
                PhoneNumber sender = senderString != null ? new PhoneNumber(senderString) : null;
                columnIndex = cursor2.getColumnIndexOrThrow("recipients");
                // Split the same way as in getMessage: each comma-separated entry becomes one
                // PhoneNumber, kept in stored order.
                String recipientsString = cursor2.getString(columnIndex);
                LinkedList<PhoneNumber> recipients = new LinkedList<PhoneNumber>();
                String[] recipientStrings = recipientsString.split(",");
                int nextRec = 0;
                int numRecs = recipientStrings.length;
                while (nextRec < numRecs) {
                    recipients.add(new PhoneNumber(recipientStrings[nextRec]));
                    ++nextRec;
                }
                columnIndex = cursor2.getColumnIndexOrThrow("timestamp");
                long timestamp = cursor2.getLong(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("unread");
                boolean unread = cursor2.getInt(columnIndex) != 0;
                columnIndex = cursor2.getColumnIndexOrThrow("conversation");
                int conversationId2 = cursor2.getInt(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("attachmentUrl");
                String attachmentUrl = cursor2.getString(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("attachmentMimeType");
                String attachmentMimeType = cursor2.getString(columnIndex);
                columnIndex = cursor2.getColumnIndexOrThrow("attachmentFileName");
                String attachmentFileName = cursor2.getString(columnIndex);
                Message2 message = new Message2(messageID, text, sender, recipients, timestamp, unread, attachmentUrl, attachmentMimeType, attachmentFileName);
                message.setConversationId(conversationId2);
                messages.add(message);
            }
            return messages;
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getMessage", exception);
            return messages;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * With a null phoneNumber, no WHERE clause is added and ids of every conversation in every
     * account come back. A non-null number that is not a known account resolves to -1, so only
     * rows stored with account -1 match. On an error, the list gathered so far is returned.
     */
    public ArrayList<Long> getConversationIds(String phoneNumber) {
        ArrayList<Long> conversationIds = new ArrayList<Long>();
        int accountId = this.getAccountId(phoneNumber);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("id");
        sb.append(" FROM ");
        sb.append("conversations");
        if (phoneNumber != null) {
            sb.append(" WHERE ");
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String _sql = sb.toString();
            cursor = database.rawQuery(_sql, null);
            if (cursor == null) {
                ArrayList<Long> arrayList = conversationIds;
                return arrayList;
            }
            while (cursor.moveToNext()) {
                // Column 0 is the only column selected, the conversation id.
                int columnIndex = 0;
                long conversationId = cursor.getLong(columnIndex);
                conversationIds.add(conversationId);
            }
            return conversationIds;
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversationsForNumber - number: " + phoneNumber, exception);
            return conversationIds;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Substring match on the stored participant string across all accounts. For example, "5550001"
     * matches a conversation whose participants are "+15550001,+15550002". Because the value goes
     * through LIKE, any % or _ inside number also acts as a wildcard.
     */
    public ArrayList<Long> getConversationIdsWithParticipant(String number) {
        Cursor cursor = null;
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "conversations";
            String[] projection = new String[]{"id"};
            String selection = "participants LIKE ?";
            String[] selectionArgs = new String[] {"%" + number + "%"};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = database.query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor == null) {
                ArrayList<Long> ids2 = ids;
                return ids2;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                ids.add(id);
            }
            return ids;
        }
        catch (Exception ex) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversationIdsWithParticipant - participantNumber: " + number, ex);
            ArrayList<Long> ids3 = ids;
            return ids3;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same substring match as getConversationIdsWithParticipant, narrowed to one account. An
     * unknown or null account passes "-1" as the bound account value, so only rows stored under -1
     * can match.
     */
    public ArrayList<Long> getConversationIdsWithParticipantForAccount(
            String participant, String account) {
        Cursor cursor = null;
        ArrayList<Long> ids = new ArrayList<Long>();
        int accountId = this.getAccountId(account);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            cursor = database.query(
                    "conversations",
                    (String[])new String[]{"id"},
                    "participants LIKE ? AND account=?",
                    (String[])new String[]{"%" + participant + "%",
                            String.valueOf(accountId)}, null, null, null);
            if (cursor == null) {
                ArrayList<Long> arrayList = ids;
                return arrayList;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                ids.add(id);
            }
            return ids;
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversationIdsWithParticipant - participantNumber: "
                    + participant, exception);
            ArrayList<Long> arrayList2 = ids;
            return arrayList2;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Ids of the messages in one conversation whose unread column is 1. The 1 is bound as the
     * string "1", and SQLite's type affinity on the column lets it match the stored integer. On an
     * error, the partial list is returned.
     */
    public LinkedList<Long> getUnreadMessageIds(int conversationId) {
        Cursor cursor = null;
        LinkedList<Long> unreadMessageIds = new LinkedList<Long>();
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            cursor = database.query(
                    "messages",
                    new String[]{"id"},
                    "unread=? AND conversation=?",
                    new String[]{String.valueOf(1),
                            String.valueOf(conversationId)}, null, null, null);
            if (cursor == null) {
                LinkedList<Long> list = unreadMessageIds;
                return list;
            }
            while (cursor.moveToNext()) {
                int columnIndex = 0;
                long messageId = cursor.getLong(columnIndex);
                unreadMessageIds.add(messageId);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error selecting in " + CommDatabase.class.getName() + ".markConversationRead", exception);
            LinkedList<Long> list = unreadMessageIds;
            return list;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unreadMessageIds;
    }

    /**
     * Message ids of one conversation, ordered by timestamp ascending, so the oldest comes first.
     * An error leaves the list at whatever was read before it.
     */
    public ArrayList<Long> getMessageIds(int conversationId) {
        Cursor cursor = null;
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();

            cursor = database.query("messages", new String[]{"id"},
                    "conversation=?", new String[]{String.valueOf(conversationId)}, null, null, "timestamp ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnIndex = 0;
                    long messageId = cursor.getLong(columnIndex);
                    ids.add(messageId);
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getMessageIds", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Substring search on message text across all accounts, oldest first. SQLite's LIKE ignores
     * case for ASCII letters by default, so "hello" also finds "Hello there".
     */
    public ArrayList<Long> searchMessageIds(String searchString) {
        Cursor cursor = null;
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "messages";
            String[] columns = new String[]{"id"};
            String whereClause = "message LIKE ?";
            String[] whereArgs = new String[]{"%"+searchString+"%"};
            String groupBy = null;
            String having = null;
            String orderBy = "timestamp ASC";
            cursor = database.query(table, columns, whereClause, whereArgs, groupBy, having, orderBy);
            if (cursor == null) return ids;

            while (cursor.moveToNext()) {
                long messageId = cursor.getLong(0);
                ids.add(messageId);
            }
        }
        catch (Exception ex) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getMessageIds", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns null both when no conversation has this id and when the query fails. Callers
     * therefore cannot tell the two cases apart.
     */
    public Conversation getConversation(int conversationId) {
        Cursor cursor = null;
        try {
            String table = "conversations";
            String[] projection = new String[]{"id", "participants", "account"};
            String selection = "id=?";
            String[] selectionArgs = new String[]{String.valueOf(conversationId)};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = this.helper.getWritableDatabase().query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
            // moveToFirst returns false on an empty result. The finally block still closes the
            // cursor after this early return.
            if (!cursor.moveToFirst()) return null;

            Conversation conversation = this.conversationFromCursor(cursor);
            return conversation;
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversation", exception);
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Phone numbers of all accounts in ascending id order, so the account created first comes
     * first. On an error, the numbers read so far are returned.
     */
    public ArrayList<String> getAccountNumbers() {
        Cursor cursor = null;
        ArrayList<String> numbers = new ArrayList<String>();
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String sql = "SELECT number,id FROM accounts ORDER BY id ASC";
            String[] selectionArgs = null;
            cursor = database.rawQuery(sql, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return numbers;
                int columnIndex = cursor.getColumnIndexOrThrow("number");
                String number = cursor.getString(columnIndex);
                numbers.add(number);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error while retrieving all account numbers from Accounts table", exception);
            ArrayList<String> arrayList = numbers;
            return arrayList;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts unread voicemails plus unread messages over all accounts. For example, 3 unread
     * voicemails and 2 unread messages give 5. Each table has its own try block, so a failure on
     * one still lets the other's count through.
     */
    public int getUnreadCount() {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase database = null;
        try {
            database = this.helper.getWritableDatabase();
            String sql = "SELECT id,unread FROM voicemails WHERE unread=1";
            String[] selectionArgs = null;
            cursor = database.rawQuery(sql, (String[])selectionArgs);
            count += cursor.getCount();
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemails", exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Cleared so that, if the second rawQuery throws before assigning, the finally below does
        // not close the already closed first cursor again.
        cursor = null;
        try {
            // Still null only when the first getWritableDatabase call threw, so opening is retried
            // here.
            if (database == null) {
                database = this.helper.getWritableDatabase();
            }
            String sql = "SELECT id,unread FROM messages WHERE unread=1";
            String[] selectionArgs = null;
            cursor = database.rawQuery(sql, (String[])selectionArgs);
            count += cursor.getCount();
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemails", exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Runs one getUnreadMessageIds query per conversation and sums the list sizes. For example,
     * conversations with 2, 0 and 4 unread messages give 6. A null accountNumber counts
     * conversations of every account, because getConversationIds then adds no filter.
     */
    public int getUnreadMessageCount(String accountNumber) {
        int unreadCount = 0;
        ArrayList<Long> conversations = this.getConversationIds(accountNumber);
        Iterator<Long> it = conversations.iterator();
        while (it.hasNext()) {
            Long conversation = it.next();
            LinkedList<Long> unreadMessages = this.getUnreadMessageIds(conversation.intValue());
            unreadCount += unreadMessages.size();
        }
        return unreadCount;
    }

    /**
     * Serves a cached count when it is above 0. Otherwise it runs a COUNT query and stores the
     * result. For example, the first call for thread 7 holding 12 messages queries once and caches
     * 12, and later calls return 12 with no query. A true count of 0 is cached too, but it is
     * always queried again.
     */
    public int getMessageCount(Conversation conversation) {
        int messageCount = this.messageCounts.get(conversation.getThreadId());
        if (messageCount > 0) {
            return messageCount;
        }
        String sql = "SELECT COUNT(" + "id" + ")" + " FROM " + "messages";
        sql = sql + " WHERE " + "conversation" + "=" +
                conversation.getThreadId();
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            // A COUNT query yields exactly one row, so column 0 of the first row is the count. It
            // stays 0 if the query failed.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = 0;
                count = cursor.getInt(columnIndex);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getMessageCount", exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also runs after a failed query, so a 0 can be stored. That is harmless, because 0 reads
        // as not cached.
        this.messageCounts.put(conversation.getThreadId(), count);
        return count;
    }

    /**
     * Largest date among this account's call records. An aggregate query returns a single row,
     * which is read as column 0. The value stays 0 if the query fails.
     */
    public long getMostRecentCallRecordDate(String accountNumber) {
        String sql = "SELECT MAX(date) FROM callRecords WHERE account=" + this.getAccountId(accountNumber);
        Cursor cursor = null;
        long mostRecentDate = 0L;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                mostRecentDate = cursor.getLong(0);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getMostRecentCallRecordDate",
                    exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mostRecentDate;
    }

    /**
     * Rejects ids below 1 with IllegalArgumentException before touching the database, unlike the
     * other readers, which return null. It returns null when no row has the id or when the query
     * fails.
     */
    public Voicemail getVoicemail(long voicemailId) {
        Cursor cursor = null;
        if (voicemailId < 1) {
            throw new IllegalArgumentException(
                    "Invalid voicemail id (" + voicemailId + ").");
        }
        Voicemail voicemail = null;
        try {
            String table = "voicemails";
            String[] columns = new String[]{"cnam", "date", "duration",
                    "fromNumber", "id", "unread", "url", "account",
                    "transcriptionId"};
            String selection = "id=?";
            String[] selectionArgs = new String[]{String
                    .valueOf(voicemailId)};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            SQLiteDatabase db = this.helper.getWritableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy);
            if (!cursor.moveToFirst()) {
                Voicemail voicemail2 = voicemail;
                return voicemail2;
            }
            Voicemail voicemail3 = voicemailFromCursor(cursor);
            return voicemail3;
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemail(long)",
                    exception);
            Voicemail voicemail4 = voicemail;
            return voicemail4;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Voicemails newest first. A null number returns those of every account, and each then gets
     * its own account number by lookup. A known number is copied onto every result without a
     * lookup. On an error, the voicemails built so far are returned.
     */
    public ArrayList<Voicemail> getVoicemails(String number) {
        ArrayList<Voicemail> voicemails = new ArrayList<Voicemail>();
        int accountId = this.getAccountId(number);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("id").append(",").append("cnam").append(",");
        sb.append("date").append(",").append("duration").append(",");
        sb.append("fromNumber").append(",").append("unread").append(",");
        sb.append("url").append(",").append("account").append(",");
        sb.append("transcriptionId");
        sb.append(" FROM ");
        sb.append("voicemails");
        if (number != null) {
            sb.append(" WHERE ");
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
        }
        sb.append(" ORDER BY ").append("date").append(" DESC");
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return voicemails;

                Voicemail voicemail = new Voicemail();
                int columnIndex;
                // accountId is -1 both for a null number and for a number with no accounts row.
                // Only in that case is the account resolved per row, at one extra query each.
                if (accountId == -1) {
                    columnIndex = cursor.getColumnIndexOrThrow("account");
                    int accountId2 = cursor.getInt(columnIndex);
                    String accountNumber = this.getAccountNumber(accountId2);
                    voicemail.setAccountNumber(accountNumber);
                } else {
                    voicemail.setAccountNumber(number);
                }
                columnIndex = cursor.getColumnIndexOrThrow("id");
                long id = cursor.getLong(columnIndex);
                voicemail.setVoicemailId(id);
                columnIndex = cursor.getColumnIndexOrThrow("cnam");
                String cnam = cursor.getString(columnIndex);
                voicemail.setContactName(cnam);
                columnIndex = cursor.getColumnIndexOrThrow("date");
                long date = cursor.getLong(columnIndex);
                voicemail.setDate(date);
                columnIndex = cursor.getColumnIndexOrThrow("duration");
                int duration = cursor.getInt(columnIndex);
                // The duration column is handed to setType, and the transcriptionId column further
                // down is handed to setTimestamp, matching voicemailFromCursor.
                voicemail.setType(duration);
                columnIndex = cursor.getColumnIndexOrThrow("fromNumber");
                String fromNumber = cursor.getString(columnIndex);
                voicemail.setPhoneNumber(fromNumber);
                columnIndex = cursor.getColumnIndexOrThrow("unread");
                boolean unread = cursor.getInt(columnIndex) == 1;
                voicemail.setUnread(unread);
                columnIndex = cursor.getColumnIndexOrThrow("url");
                String audioUrl = cursor.getString(columnIndex);
                voicemail.setAudioUrl(audioUrl);
                columnIndex = cursor.getColumnIndexOrThrow("transcriptionId");
                long timeMillis = cursor.getLong(columnIndex);
                voicemail.setTimestamp(timeMillis);
                voicemails.add(voicemail);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemails",
                    exception);
            return voicemails;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Matches voicemails whose caller name or number contains searchString, plus those whose
     * number equals any entry of contactNumbers exactly. Each value passes through escapeQuotes
     * before it is spliced into the SQL. contactNumbers must not be null: the loop over it runs
     * outside the try, so a null list throws to the caller.
     */
    public ArrayList<Voicemail> searchVoicemails(String number, String searchString, ArrayList<String> contactNumbers) {
        ArrayList<Voicemail> voicemails = new ArrayList<Voicemail>();
        int accountId = this.getAccountId(number);
        String search = escapeQuotes(searchString);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("id").append(",").append("cnam").append(",");
        sb.append("date").append(",").append("duration").append(",");
        sb.append("fromNumber").append(",").append("unread").append(",");
        sb.append("url").append(",").append("account").append(",");
        sb.append("transcriptionId").append(" FROM ").append("voicemails").append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        sb.append("(");
        sb.append("cnam");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("fromNumber");
        sb.append(" LIKE '%" + search + "%')");
        // Each contact adds a UNION branch with an exact match on fromNumber. UNION removes
        // duplicate rows, so a voicemail found by both the text search and a contact appears once.
        // The final ORDER BY sorts the whole compound query.
        for (String contactNumber : contactNumbers) {
            String contact = escapeQuotes(contactNumber);
            sb.append(" UNION SELECT ").append("id").append(",").append("cnam");
            sb.append(",").append("date").append(",").append("duration");
            sb.append(",").append("fromNumber").append(",").append("unread");
            sb.append(",").append("url").append(",").append("account");
            sb.append(",").append("transcriptionId").append(" FROM ").append("voicemails");
            sb.append(" WHERE ");
            if (number != null) {
                sb.append("account");
                sb.append("=");
                sb.append(accountId);
                sb.append(" AND ");
            }
            sb.append("fromNumber");
            sb.append("='" + contact + "'");
        }
        sb.append(" ORDER BY ").append("date").append(" DESC");
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Voicemail voicemail = new Voicemail();
                int columnIndex;
                if (accountId == -1) {
                    columnIndex = cursor.getColumnIndexOrThrow("account");
                    voicemail.setAccountNumber(this.getAccountNumber(cursor.getInt(columnIndex)));
                } else {
                    voicemail.setAccountNumber(number);
                }
                columnIndex = cursor.getColumnIndexOrThrow("id");
                voicemail.setVoicemailId(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("cnam");
                voicemail.setContactName(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("date");
                voicemail.setDate(cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("duration");
                voicemail.setType(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("fromNumber");
                voicemail.setPhoneNumber(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("unread");
                boolean unread = cursor.getInt(columnIndex) == 1;
                voicemail.setUnread(unread);
                columnIndex = cursor.getColumnIndexOrThrow("url");
                voicemail.setAudioUrl(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("transcriptionId");
                voicemail.setTimestamp(cursor.getLong(columnIndex));
                voicemails.add(voicemail);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemails",
                    exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return voicemails;
    }

    /**
     * Counts by collecting the id of each unread voicemail and returning the list size. A null
     * number counts all accounts. On an error, the ids gathered so far are counted.
     */
    public int getUnreadVoicemailCount(String number) {
        int accountId = this.getAccountId(number);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("id").append(",").append("unread").append(" FROM ");
        sb.append("voicemails");
        sb.append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        // The ordering has no effect on the count. It only decides the order in which ids are
        // added to the list.
        sb.append("unread").append("=1").append(" ORDER BY ").append("date");
        sb.append(" DESC");
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            cursor = db.rawQuery(sb.toString(), null);
            while (cursor.moveToNext()) {
                ids.add(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("id"))));
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getVoicemails",
                    exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids.size();
    }

    /**
     * Conversations with a lastMessageTime above 0, most recently active first.
     * addMessageToConversation and createNewConversation set that time, so rows never stamped with
     * a positive time are left out. A null number covers all accounts.
     */
    public ArrayList<Conversation> getConversations(String number) {
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        int accountId = this.getAccountId(number);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("id").append(",").append("participants").append(",");
        sb.append("account").append(" FROM ").append("conversations").append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        String orderBy = "lastMessageTime";
        sb.append(orderBy).append(">").append(0L);
        sb.append(" ORDER BY ").append(orderBy).append(" DESC");
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return conversations;
                conversations.add(this.conversationFromCursor(cursor));
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversations",
                    exception);
            return conversations;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same query as getConversations, filtered in Java by participant count. On an error, the
     * conversations kept so far are returned.
     */
    public ArrayList<Conversation> getGroupConversations(String number) {
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        int accountId = this.getAccountId(number);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("id").append(",").append("participants").append(",");
        sb.append("account").append(" FROM ").append("conversations").append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        String table = "lastMessageTime";
        sb.append(table).append(">").append(0L);
        sb.append(" ORDER BY ").append(table).append(" DESC");
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow("participants");
                String participants2 = cursor.getString(columnIndex);
                // For example, "+15550001,+15550002,+15550003" splits into 3 parts and is kept,
                // while a two-number string is dropped.
                String[] _participants = participants2.split(",");
                // A group conversation has more than two participants
                if (_participants.length > 2) {
                    conversations.add(this.conversationFromCursor(cursor));
                }
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getConversations",
                    exception);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversations;
    }

    /**
     * Call records newest first, capped at rowLimit. A null number covers every account, and each
     * record then gets its account number through a lookup. On an error, the records built so far
     * are returned.
     */
    public ArrayList<CallRecord> getRecentCallRecords(int rowLimit, String number) {
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        int accountId = this.getAccountId(number);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("date").append(",").append("duration").append(",");
        sb.append("fromCnam").append(",").append("fromNumber").append(",");
        // The id is aliased to _id, and every read below uses that alias rather than the column
        // name.
        sb.append("id as _id").append(",").append("toCnam").append(",");
        sb.append("toNumber").append(",").append("type").append(",");
        sb.append("account");
        sb.append(" FROM ");
        sb.append("callRecords");
        if (number != null) {
            sb.append(" WHERE ");
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
        }
        String table = "date";
        String orderBy = " ORDER BY " + table + " DESC";
        sb.append(orderBy);
        // Zero or a negative limit means no LIMIT clause at all. For example, 10 appends " LIMIT
        // 10" after the ORDER BY, which SQL requires.
        if (rowLimit > 0) {
            orderBy = " LIMIT " + rowLimit;
            sb.append(orderBy);
        }
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return list;

                CallRecord cr2 = new CallRecord();
                int columnIndex = cursor.getColumnIndexOrThrow("date");
                long date = cursor.getLong(columnIndex);
                cr2.setDate(date);
                columnIndex = cursor.getColumnIndexOrThrow("type");
                int call_type = cursor.getInt(columnIndex);
                // The stored integer is turned back into a call type through CallTypeMapper, the
                // inverse of the toCallRecordValue step in writeCallRecords.
                cr2.setType(CallTypeMapper.fromCallRecordValue(call_type));
                columnIndex = cursor.getColumnIndexOrThrow("duration");
                int duration = cursor.getInt(columnIndex);
                cr2.setDuration(duration);
                columnIndex = cursor.getColumnIndexOrThrow("fromCnam");
                String fromCnam = cursor.getString(columnIndex);
                cr2.setFromName(fromCnam);
                columnIndex = cursor.getColumnIndexOrThrow("fromNumber");
                String fromNumber = cursor.getString(columnIndex);
                cr2.setFromNumber(fromNumber);
                String _id = "_id";
                columnIndex = cursor.getColumnIndexOrThrow(_id);
                long id = cursor.getLong(columnIndex);
                cr2.setId(id);
                columnIndex = cursor.getColumnIndexOrThrow("toCnam");
                String toCnam = cursor.getString(columnIndex);
                cr2.setToName(toCnam);
                columnIndex = cursor.getColumnIndexOrThrow("toNumber");
                String toNumber = cursor.getString(columnIndex);
                cr2.setToNumber(toNumber);
                if (accountId == -1) {
                    columnIndex = cursor.getColumnIndexOrThrow("account");
                    int _accountId = cursor.getInt(columnIndex);
                    // Overwrites the parameter, but accountId stays -1, so each following row is
                    // looked up again rather than reusing this number.
                    number = this.getAccountNumber(_accountId);
                    cr2.setAccountNumber(number);
                } else {
                    cr2.setAccountNumber(number);
                }

                list.add(cr2);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getRecentCallRecords",
                    exception);
            return list;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Empties both message tables for all accounts. In-memory state is reset in both paths, after
     * success and after a logged failure, so the count cache and the message cache never outlive a
     * clear attempt.
     */
    public void clearMessages() {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "messages";
            String whereClause = null;
            String[] whereArgs = null;
            database.delete(table, (String)whereClause, whereArgs);
            table = "conversations";
            whereClause = null;
            whereArgs = null;
            database.delete(table, (String)whereClause, whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearSmsCache", exception);
            // trimToSize(-1) evicts every entry of the LruCache.
            this.messageCache.trimToSize(-1);
            this.messageCounts.clear();
            return;
        }
        this.messageCache.trimToSize(-1);
        this.messageCounts.clear();
    }

    /**
     * Deletes the account's conversations first, then every message whose conversation is gone.
     * The order matters, because the second delete finds the messages only once their
     * conversations have been removed. Both caches are cleared for all accounts, not just this
     * one.
     */
    public void clearMessagesForAccount(String number) {
        int accountId = this.getAccountId(number);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "conversations";
            String whereClause = "account=?";
            String[] whereArgs = new String[] {String.valueOf(accountId)};
            database.delete(table, whereClause, whereArgs);
            table = "messages";
            whereClause = "conversation NOT IN (SELECT id FROM conversations)";
            whereArgs = null;
            database.delete(table, whereClause, (String[])whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearSmsCache", exception);
            this.messageCache.trimToSize(-1);
            this.messageCounts.clear();
            return;
        }
        this.messageCache.trimToSize(-1);
        this.messageCounts.clear();
    }

    /**
     * Deletes call records of every account. A failure is only logged.
     */
    public void clearCallRecords() {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "callRecords";
            String[] whereArgs = null;
            database.delete(table, (String)null, (String[])whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearCallRecordsCache",
                    exception);
            return;
        }
    }

    /**
     * An unknown or null number resolves to -1, so only rows stored under account -1 are deleted.
     */
    public void clearCallRecordsForAccount(String number) {
        int accountId = this.getAccountId(number);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "callRecords";
            String whereClause = "account=?";
            String[] whereArgs = new String[] {String.valueOf(accountId)};
            database.delete(table, whereClause, whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearCallRecordsCache",
                    exception);
            return;
        }
    }

    /**
     * Deletes voicemails of every account. A failure is only logged.
     */
    public void clearVoicemails() {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "voicemails";
            String[] whereArgs = null;
            database.delete(table, (String)null, (String[])whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearVoicemailCache",
                    exception);
            return;
        }
    }

    /**
     * Same -1 rule as clearCallRecordsForAccount: an unrecognised number deletes only rows stored
     * under -1.
     */
    public void clearVoicemailsForAccount(String number) {
        int accountId = this.getAccountId(number);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "voicemails";
            String whereClause = "account=?";
            String[] whereArgs = new String[] {String.valueOf(accountId)};
            database.delete(table, whereClause, whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".clearVoicemailCache",
                    exception);
            return;
        }
    }

    /**
     * Merges conversations, voicemails and call records of all accounts into one feed sorted by
     * date, newest first, 20 rows per page starting at offset. Each row is then reloaded as a full
     * object and wrapped in a ConnectionState. Rows that fail to load are skipped, so a page can
     * hold fewer than 20 entries. On an error, the entries built so far are returned.
     */
    public ArrayList<ConnectionState> getRecentActivity(int offset) {
        String orderBy;
        ArrayList<ConnectionState> list = new ArrayList<ConnectionState>();
        StringBuilder sb = new StringBuilder();
        // The literal type column tags each branch: 1 for a conversation, 2 for a voicemail, 3 for
        // a call record. The switch below relies on these tags.
        String message_id_type_str = "1 AS type,";
        String message_id_str = "conversations.id";
        String message_ts_str = "conversations.lastMessageTime";
        String message_id_str2 = "id";
        String epoch_ts_str = "date";
        sb.append("SELECT ");
        sb.append(message_id_type_str);
        sb.append(message_id_str);
        String as = " AS ";
        sb.append(as);
        sb.append(message_id_str2);
        String comma = ",";
        sb.append(comma);
        sb.append(message_ts_str);
        sb.append(as);
        sb.append(epoch_ts_str);
        String table = "conversations";
        String from = " FROM ";
        sb.append(from);
        sb.append(table);
        // UNION ALL keeps every row. A compound query takes its column names from the first
        // SELECT, so the id and date aliases apply to the later branches too.
        sb.append(" UNION ALL ");
        sb.append("SELECT ");
        String voicemail_id_type_str = "2 AS type,";
        String voicemail_id_str = "voicemails.id";
        sb.append(voicemail_id_type_str);
        sb.append(voicemail_id_str);
        sb.append(as);
        sb.append(message_id_str2);
        sb.append(comma);
        String voicemail_ts_str = "voicemails.date";
        sb.append(voicemail_ts_str);
        sb.append(as);
        sb.append(epoch_ts_str);
        table = "voicemails";
        sb.append(from);
        sb.append(table);
        sb.append(" UNION ALL ");
        sb.append("SELECT ");
        String call_record_id_type_str = "3 AS type,";
        String call_record_id_str = "callRecords.id";
        String call_record_ts_str = "callRecords.date";
        sb.append(call_record_id_type_str);
        sb.append(call_record_id_str);
        sb.append(as);
        sb.append(message_id_str2);
        sb.append(comma);
        sb.append(call_record_ts_str);
        sb.append(as);
        sb.append(epoch_ts_str);
        table = "callRecords";
        sb.append(from);
        sb.append(table);
        orderBy = "date";
        orderBy = " ORDER BY " + orderBy + " DESC";
        sb.append(orderBy);
        // For example, an offset of 20 asks for rows 21 to 40 of the merged, date-sorted list.
        int rowLimit = 20;
        orderBy = " LIMIT " + rowLimit;
        sb.append(orderBy);
        String ofs = " OFFSET " + offset;
        sb.append(ofs);
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return list;

                int columnIndex = cursor.getColumnIndexOrThrow("type");
                int type = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("id");
                int id = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("date");
                long date = cursor.getLong(columnIndex);
                ConnectionState entry = new ConnectionState(type);
                // Each tag loads its own object type. A continue skips the row without adding the
                // entry.
                switch (type) {
                    case 1: {
                        // If no conversation has this id, getConversation returns null, the call
                        // below throws, and the catch returns the entries gathered so far.
                        Conversation conversation = getConversation(id);
                        int messageCount = conversation.messageCount();
                        if (messageCount <= 0)
                            continue;

                        // The entry at index messageCount - 1 is handed to setDraft. For example,
                        // a conversation of 5 messages passes the one at index 4.
                        Message2 lastMessage = conversation.messageAt(conversation.messageCount() - 1);
                        conversation.setDraft(lastMessage);
                        entry.setRetryPolicy(conversation);
                        break;
                    }
                    case 2: {
                        Voicemail voicemail = this.getVoicemail(id);
                        if (voicemail == null)
                            continue;
                        entry.setOutboundHandler(voicemail);
                        break;
                    }
                    case 3: {
                        CallRecord callRecord = this.getCallRecord(id);
                        if (callRecord == null)
                            continue;
                        entry.setInboundHandler(callRecord);
                        break;
                    }
                    default:
                        continue;
                }
                list.add(entry);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getRecentActivity",
                    exception);
            return list;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same feed as getRecentActivity, limited to one account and paged 40 rows at a time. An
     * unknown or null number resolves to -1 and matches only rows stored under that id.
     */
    public ArrayList<ConnectionState> getRecentActivityForAccount(int offset, String number) {
        int accountId = this.getAccountId(number);
        ArrayList<ConnectionState> list = new ArrayList<ConnectionState>();
        StringBuilder sb = new StringBuilder();
        String message_id_type_str = "1 AS type,";
        String message_id_str = "conversations.id";
        String message_ts_str = "conversations.lastMessageTime";
        String message_id_str2 = "id";
        String epoch_ts_str = "date";
        sb.append("SELECT ");
        sb.append(message_id_type_str);
        sb.append(message_id_str);
        String as = " AS ";
        sb.append(as);
        sb.append(message_id_str2);
        String comma = ",";
        sb.append(comma);
        sb.append(message_ts_str);
        sb.append(as);
        sb.append(epoch_ts_str);
        String table = "conversations";
        String from = " FROM ";
        sb.append(from);
        sb.append(table);
        String where_str = " WHERE ";
        sb.append(where_str);
        sb.append("conversations.account");
        sb.append(" = ");
        sb.append(accountId);
        sb.append(" UNION ALL ");
        sb.append("SELECT ");
        String voicemail_id_type_str = "2 AS type,";
        // This branch selects the bare id and date columns. They line up by position with the
        // first SELECT, whose aliases name the result columns.
        sb.append(voicemail_id_type_str);
        sb.append(message_id_str2);
        sb.append(comma);
        sb.append(epoch_ts_str);
        table = "voicemails";
        sb.append(from);
        sb.append(table);
        sb.append(where_str);
        String account_col = "account";
        sb.append(account_col);
        sb.append(" = ");
        sb.append(accountId);
        sb.append(" UNION ALL ");
        sb.append("SELECT ");
        String call_record_id_type_str = "3 AS type,";
        sb.append(call_record_id_type_str);
        sb.append(message_id_str2);
        sb.append(comma);
        sb.append(epoch_ts_str);
        table = "callRecords";
        sb.append(from);
        sb.append(table);
        sb.append(where_str);
        sb.append(account_col);
        sb.append(" = ");
        sb.append(accountId);
        String orderBy = " ORDER BY ";
        String order_by_str = "date";
        orderBy = orderBy + order_by_str;
        orderBy += " DESC";
        sb.append(orderBy);
        int rowLimit = 40;
        orderBy = " LIMIT " + rowLimit;
        sb.append(orderBy);
        String rowOffset = " OFFSET " + offset;
        sb.append(rowOffset);
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            while (true) {
                if (!cursor.moveToNext()) return list;

                int columnIndex = cursor.getColumnIndexOrThrow("type");
                int type = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("id");
                int id = cursor.getInt(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("date");
                long date = cursor.getLong(columnIndex);

                // Built before the switch, then dropped whenever the loaded object is missing or
                // the tag is unknown.
                ConnectionState entry = new ConnectionState(type);
                switch (type) {
                    case 1: {
                        Conversation conversation = getConversation(id);
                        int messageCount = conversation.messageCount();
                        if (messageCount <= 0)
                            continue;

                        Message2 lastMessage = conversation.messageAt(conversation.messageCount() - 1);
                        conversation.setDraft(lastMessage);
                        entry.setRetryPolicy(conversation);
                        break;
                    }
                    case 2: {
                        Voicemail voicemail = this.getVoicemail(id);
                        if (voicemail == null)
                            continue;
                        entry.setOutboundHandler(voicemail);
                        break;
                    }
                    case 3: {
                        CallRecord callRecord = this.getCallRecord(id);
                        if (callRecord == null)
                            continue;
                        entry.setInboundHandler(callRecord);
                        break;
                    }
                    default:
                        continue;
                }
                list.add(entry);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getRecentActivity",
                    exception);
            return list;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Full-text search over all three kinds of records, paged 20 rows at a time. Message hits are
     * keyed by message id, not conversation id. Contact numbers match conversations by participant
     * substring, and voicemails and call records by exact number. contactNumbers must not be null,
     * because it is looped over before the try.
     */
    public ArrayList<ConnectionState> searchActivity(int offset, String number, String searchString, ArrayList<String> contactNumbers) {
        ArrayList<ConnectionState> list = new ArrayList<ConnectionState>();
        StringBuilder sb = new StringBuilder();
        int accountId = this.getAccountId(number);
        String search = escapeQuotes(searchString);
        sb.append("SELECT ");
        sb.append("1 AS type,");
        sb.append("messages.id").append(" AS ").append("id").append(",");
        sb.append("messages.timestamp").append(" AS ").append("date").append(" FROM ");
        // The join lets a message match on its conversation's participants and scopes it by the
        // conversation's account.
        sb.append("messages").append(" INNER JOIN ").append("conversations").append(" ON ");
        sb.append("messages.conversation = conversations.id");
        sb.append(" WHERE ");
        if (number != null) {
            sb.append("conversations.account");
            sb.append(" = ");
            sb.append(accountId);
            sb.append(" AND ");
        }
        // AND binds tighter than OR, so each contact clause added below is ORed with the whole
        // account-and-text condition. That is why each contact subquery carries its own account
        // filter.
        sb.append("(messages.message");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("conversations.participants");
        sb.append(" LIKE '%" + search + "%')");
        for (String number_contact : contactNumbers) {
            String contact = escapeQuotes(number_contact);
            sb.append(" OR (").append("conversation").append(" IN (SELECT ").append("id");
            sb.append(" FROM ");
            sb.append("conversations");
            sb.append(" WHERE ");
            sb.append("participants");
            sb.append(" LIKE '%" + contact + "%'");
            // The filter is added when the account resolved to a real id. For a null number,
            // accountId is -1 and conversations of every account can match.
            if (accountId != -1) {
                sb.append(" AND ");
                sb.append("account=");
                sb.append(accountId);
            }
            sb.append("))");
        }
        sb.append(" UNION ALL ").append("SELECT ").append("2 AS type,").append("id");
        sb.append(",").append("date").append(" FROM ").append("voicemails");
        sb.append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append(" = ");
            sb.append(accountId);
            sb.append(" AND ");
        }
        sb.append("(");
        sb.append("cnam");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("fromNumber");
        sb.append(" LIKE '%" + search + "%')");
        for (String number_contact : contactNumbers) {
            String contact = escapeQuotes(number_contact);
            sb.append(" UNION SELECT ").append("2 AS type,").append("id").append(",");
            sb.append("date").append(" FROM ").append("voicemails").append(" WHERE ");
            if (number != null) {
                sb.append("account");
                sb.append("=");
                sb.append(accountId);
                sb.append(" AND ");
            }
            sb.append("fromNumber");
            sb.append("='" + contact + "'");
        }
        sb.append(" UNION ALL ").append("SELECT ").append("3 AS type,").append("id");
        sb.append(",").append("date").append(" FROM ").append("callRecords");
        sb.append(" WHERE ");
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        // For type 2, the stored outgoing value, the search matches the callee's name and number.
        // Types 1 and 3, incoming and missed, match the caller's number and name instead.
        sb.append("((").append("type").append("=2").append(" AND (");
        sb.append("toCnam");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("toNumber");
        sb.append(" LIKE '%" + search + "%'))");
        sb.append(" OR ((").append("type").append("=1 OR ").append("type");
        sb.append("=3) AND (");
        sb.append("fromNumber");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("fromCnam");
        sb.append(" LIKE '%" + search + "%')))");
        for (String number_contact : contactNumbers) {
            String contact = escapeQuotes(number_contact);
            sb.append(" UNION SELECT ").append("3 AS type,").append("id").append(",");
            sb.append("date").append(" FROM ").append("callRecords").append(" WHERE ");
            if (number != null) {
                sb.append("account");
                sb.append("=");
                sb.append(accountId);
                sb.append(" AND ");
            }
            sb.append("((").append("type").append("=2").append(" AND (");
            sb.append("toNumber");
            sb.append("='" + contact + "'))");
            sb.append(" OR ((").append("type").append("=1 OR ").append("type");
            sb.append("=3) AND (");
            sb.append("fromNumber");
            sb.append("='" + contact + "')))");
        }
        sb.append(" ORDER BY ").append("date").append(" DESC").append(" LIMIT ");
        sb.append(20).append(" OFFSET ").append(offset);
        String sql = sb.toString();
        Cursor c = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            c = db.rawQuery(selectSQL, (String[])selectionArgs);

            while (true) {
                if (!c.moveToNext()) return list;

                int columnIndex = c.getColumnIndexOrThrow("type");
                int type = c.getInt(columnIndex);
                columnIndex = c.getColumnIndexOrThrow("id");
                int id = c.getInt(columnIndex);
                columnIndex = c.getColumnIndexOrThrow("date");
                long date = c.getLong(columnIndex);
                ConnectionState entry = new ConnectionState(type);
                // The message id from the row is passed to getMessages, whose results are each
                // paired with their own conversation. Every result sets the draft on the same
                // entry and adds it again to the list, and the continue skips the switch below.
                if (type == 1) {
                    ArrayList<Message2> messages = getMessages(id);
                    Iterator<Message2> it2 = messages.iterator();
                    while (it2.hasNext()) {
                        Message2 message = it2.next();
                        Conversation conversation = getConversation(message.getConversationId());
                        if (conversation == null) continue;
                        conversation.setDraft(message);
                        entry.setRetryPolicy(conversation);
                        list.add(entry);
                    }
                    continue;
                }
                switch (type) {
                    case 2: {
                        Voicemail voicemail = this.getVoicemail(id);
                        if (voicemail == null)
                            continue;
                        entry.setOutboundHandler(voicemail);
                        break;
                    }
                    case 3: {
                        CallRecord callRecord = this.getCallRecord(id);
                        if (callRecord == null)
                            continue;
                        entry.setInboundHandler(callRecord);
                        break;
                    }
                    default:
                        continue;
                }

                list.add(entry);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getRecentActivity",
                    exception);
            return list;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Only the accounts row is deleted. Its conversations, messages, voicemails and call records
     * stay until the constructor's orphan purge on a later start. The map entry is removed even
     * when the delete fails.
     */
    public void deleteAccount(String accountNumber) {
        String sql = "DELETE FROM accounts WHERE number='" + escapeQuotes(accountNumber) + "'";
        try {
            this.helper.getWritableDatabase().execSQL(sql);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error while deleting account with number " + accountNumber + " from Accounts table",
                    exception);
        }
        this.accountIds.remove(accountNumber);
    }

    /**
     * Inserts a conversation stamped with the message's date, so getConversations lists it. It
     * returns the Conversation built from the new row id, or null when the insert fails. A null
     * accountNumber throws NullPointerException after the database has already been opened.
     */
    public Conversation createNewConversation(Message2 message, String accountNumber) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        if (accountNumber == null) {
            throw new NullPointerException("You can't create a new conversation without an associated account number");
        }
        // An unknown number stores -1 as the account, which the constructor's purge removes at the
        // next start.
        Integer accountId = this.getAccountId(accountNumber);
        ContentValues cv = new ContentValues();
        cv.put("participants", message.getSenderAndRecipients());
        cv.put("lastMessageTime", Long.valueOf(message.getDate()));
        cv.put("account", accountId);
        Conversation conversation = null;
        long rowId;
        try {
            rowId = database.insert("conversations", null, cv);
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append("::createNewConversation").toString(),
                    exception);
            rowId = -1L;
        }
        if (rowId != -1L) {
            // The row id is narrowed to int, the type the Conversation constructor takes.
            conversation = new Conversation((int) rowId);
            conversation.setParticipants(message.getSenderAndRecipients());
            conversation.setTitle(accountNumber);
        }
        return conversation;
    }

    /**
     * Messages go first, then the conversation row, so no message is left pointing at a missing
     * conversation. The cached count is dropped even if either delete failed.
     */
    public void deleteConversation(int conversationId) {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.delete("messages", "conversation=" + conversationId, null);
            database.delete("conversations", "id=" + conversationId, null);
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".deleteConversation").toString(),
                    exception);
        }
        this.messageCounts.delete(conversationId);
    }

    /**
     * Deletes by id with no account check. A failure is only logged.
     */
    public void deleteVoicemail(long voicemailId) {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String id_field = "id";
            String whereClause = id_field + "=" + voicemailId;
            String[] whereArgs = null;
            String table = "voicemails";
            database.delete(table, whereClause, whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".deleteVoicemail",
                    exception);
            return;
        }
    }

    /**
     * Deletes by id with no account check. The id is bound as a string argument.
     */
    public void deleteCallRecord(long callRecordId) {
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String whereClause = "id=?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(callRecordId);
            database.delete("callRecords", whereClause, whereArgs);
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error deleting call record: " + callRecordId,
                    exception);
            return;
        }
    }

    /**
     * Returns false when the message was the last one, because the whole conversation was deleted.
     * Returns true otherwise, including when the delete matched nothing or failed and was logged.
     * A message whose conversation is missing gets IllegalArgumentException before anything is
     * deleted.
     */
    public boolean deleteMessage(Message2 message) {
        int conversationId = message.getConversationId();
        Conversation conversation = this.getConversation(conversationId);
        if (conversation == null) {
            throw new IllegalArgumentException("ERROR - Trying to delete a message that doesn't belong to a conversation");
        }
        int messageCount = conversation.messageCount();
        // Deleting the last message removes its conversation too, through deleteConversation,
        // which also drops the cached count.
        if (messageCount == 1) {
            int threadId = conversation.getThreadId();
            this.deleteConversation(threadId);
            return false;
        }
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "messages";
            long messageId = message.getId();
            String clause = "id=" + messageId;
            int threadId = conversation.getThreadId();
            // Matching both id and conversation keeps the delete to this one thread, even if the
            // same message id exists elsewhere.
            clause = clause + " AND conversation=" + threadId;
            int n = database.delete(table, clause, null);
            // Caches change only when a row was actually removed. For example, a cached count of 5
            // becomes 4, and the message leaves the LRU cache.
            if (n > 0) {
                SparseIntArray sparseIntArray = this.messageCounts;
                int n2 = conversation.getThreadId();
                int n3 = sparseIntArray.get(n2);
                n3 = n3 + -1;
                this.messageCounts.put(conversation.getThreadId(), n3);
                long l2 = message.getId();
                this.messageCache.remove(l2);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".deleteMessage",
                    exception);
        }
        return true;
    }

    /**
     * Opens a transaction on the shared database and hands it to the caller. The caller must call
     * setTransactionSuccessful to commit and endTransaction to release it, or the writes are
     * rolled back.
     */
    public SQLiteDatabase beginTransaction() {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        database.beginTransaction();
        return database;
    }

    /**
     * Returns false when no unread message is found in the conversation or when the query fails.
     */
    public boolean conversationHasUnreadMessages(int conversationId) {
        String[] columns = new String[]{"id"};
        String table = "messages";
        String selection = "conversation=? AND unread=1";
        String[] selectionArgs = new String[]{String.valueOf(conversationId)};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cur = null;
        int rowCount = 0;
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            cur = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cur.moveToFirst()) {
                int i2 = 0;
                rowCount = cur.getInt(i2);
            }
        } catch (Exception exception) {
            FileLogger.logThrowable(
                    "Error in " +
                    CommDatabase.class.getName() +
                    "::conversationHasUnreadMessages",
                    exception);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return rowCount == 0 ? false : true;
    }

    /**
     * Clears the unread flag on messages with this id in any account. Returns the number of rows
     * changed, or 0 on failure.
     */
    public int markMessageRead(long messageId) {
        int nUpdated = 0;
        ContentValues cv = new ContentValues();
        String unreadField = "unread";
        int isRead = 0;
        cv.put(unreadField, Integer.valueOf(isRead));
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "messages";
            String whereClause = "id=?";
            String[] whereArgs = new String[] {Long.toString(messageId)};
            nUpdated = database.update(table, cv, whereClause, whereArgs);
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".markMessageRead").toString(),
                    exception);
        }
        return nUpdated;
    }

    /**
     * Clears the unread flag on every message of the conversation at once. Returns how many rows
     * changed, which is 0 on failure.
     */
    public int markConversationRead(int conversationId) {
        int nUpdated = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("unread", Integer.valueOf(0));
        try {
            SQLiteDatabase sQLiteDatabase = this.helper.getWritableDatabase();
            String[] strings = new String[]{Long.toString(conversationId)};
            nUpdated = sQLiteDatabase.update("messages", contentValues, "conversation=?", strings);
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error updating in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".markConversationRead").toString(),
                    exception);
        }
        return nUpdated;
    }

    /**
     * Matches only a voicemail that is still unread. For example, a second call on the same id
     * returns 0 because the first already set unread to 0, and a failure also returns 0.
     */
    public int markVoicemailRead(long voicemailId) {
        int updateCount = 0;
        int updated = 0;
        ContentValues cv = new ContentValues();
        String unreadField = "unread";
        int isRead = 0;
        cv.put(unreadField, isRead);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String table = "voicemails";
            String whereClause = "(id=? AND unread=1)";
            String[] whereArgs = new String[] {Long.toString(voicemailId)};
            updated = database.update(table, cv, whereClause, whereArgs);
            updateCount = updated;
        } catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".markVoicemailOld").toString(),
                    exception);
        }
        return updateCount;
    }

    /**
     * Returns 0 for a null or empty number, for a number with no rows, and on a query failure. The
     * nested subqueries keep only message ids from this account's conversations, which are sorted
     * by id descending before LIMIT and OFFSET pick one.
     */
    public long getIdOfLastReceivedMessage(String accountNumber) {
        if (accountNumber == null || accountNumber.isEmpty()) {
            return 0L;
        }
        long lastMessageId = 0L;
        Cursor cursor = null;
        int accountId = this.getAccountId(accountNumber);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("DISTINCT(").append("id").append(")")
                .append(" FROM ")
                .append("messages")
                .append(" WHERE ")
                .append("id").append(" IN (SELECT ")
                .append("id").append(" FROM ")
                .append("messages")
                .append(" WHERE ")
                .append("conversation").append(" IN (SELECT ")
                .append("id").append(" FROM ")
                .append("conversations")
                .append(" WHERE ")
                .append("account").append("=").append(accountId).append("))")
                .append(" ORDER BY ")
                .append("id").append(" DESC")
                .append(" LIMIT ").append(1)
                .append(" OFFSET ").append(2);
        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            cursor = database.rawQuery(sqlBuilder.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                lastMessageId = cursor.getLong(0);
            }
        } catch (Exception exception) {
            FileLogger.logThrowable(
                    "Error in " + CommDatabase.class.getName() + ".getIdOfLastReceivedMessage", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastMessageId;
    }

    /**
     * Stores the message under its own conversation id, then stamps the conversation passed in
     * with the message's date, which getConversations sorts by. The message's sender must not be
     * null, because its number is read before the try. Insert or update failures are only logged.
     */
    public void addMessageToConversation(Message2 message, Conversation conversation) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long id = message.getId();
        cv.put("id", id);

        String text = message.getText();
        cv.put("message", text);

        String sender = message.getSender().getE164Number();
        cv.put("sender", sender);

        String recipients = message.getRecipientsString();
        cv.put("recipients", recipients);

        long timestamp = message.getDate();
        cv.put("timestamp", timestamp);

        int conversationId = message.getConversationId();
        cv.put("conversation", conversationId);

        boolean isUnread = message.isUnread();
        // The Boolean is stored as 1 or 0, which the unread=1 filters elsewhere depend on.
        cv.put("unread", isUnread);

        String attachmentUrl = message.getAttachment();
        cv.put("attachmentUrl", attachmentUrl);

        String attachmentMimeType = message.getMimeType();
        cv.put("attachmentMimeType", attachmentMimeType);

        String attachmentFileName = message.getFileName();
        cv.put("attachmentFileName", attachmentFileName);

        ContentValues updateLMT = new ContentValues();
        long lastMessageTime = message.getDate();
        updateLMT.put("lastMessageTime", lastMessageTime);
        int threadId = conversation.getThreadId();
        String[] args = new String[] {String.valueOf(threadId)};
        try {
            database.insert("messages", null, cv);
            database.update("conversations", updateLMT, "id=?",
                    args);
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            String className = CommDatabase.class.getName();
            FileLogger.logThrowable(sb.append(className).append(".addMessageToConversation").toString(),
                    exception);
        }
        // A count of 0 means nothing is cached, so it is left for getMessageCount to query. For
        // example, a cached 12 becomes 13.
        int oldCount = this.messageCounts.get(conversation.getThreadId());
        if (oldCount > 0) {
            this.messageCounts.put(conversation.getThreadId(), oldCount + 1);
        }
    }

    /**
     * True only if a message with this id sits in a conversation of this account. Both values are
     * bound as string arguments. Returns false on a failed query.
     */
    public boolean messageExists(long messageId, String accountNumber) {
        Cursor cursor = null;
        boolean messageExists = false;
        int accountId = this.getAccountId(accountNumber);

        try {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String sql = "SELECT id,conversation FROM messages WHERE id=? AND conversation IN (SELECT id FROM conversations WHERE account=?)";
            String[] sqlSelector = new String[] {String.valueOf(messageId), String.valueOf(accountId)};
            cursor = database.rawQuery(sql, sqlSelector);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    messageExists = true;
                }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".messageExists").toString(),
                    e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return messageExists;
    }

    /**
     * Inserts a new account row and lets the database assign its id. The cache is left alone.
     */
    public void addAccount(String accountNumber) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        String fieldName = "number";
        cv.put(fieldName, accountNumber);
        database.insert("accounts", null, cv);
    }

    /**
     * Returns an empty string rather than null when no account has this id. It uses a readable
     * handle, unlike the other readers.
     */
    public final String getAccountNumber(int accountId) {
        String output = "";

        SQLiteDatabase database = this.helper.getReadableDatabase();
        String sql = "SELECT number FROM accounts WHERE id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(accountId)});

        if (cursor.moveToNext()) {
            try {
                int column = cursor.getColumnIndexOrThrow("number");
                output = cursor.getString(column);
            }
            catch (Exception e) {
                cursor.close();
                e.printStackTrace();
                return output;
            }
        }
        cursor.close();

        return output;
    }

    /**
     * Returns -1 for a null number and for a number with no accounts row. That -1 is not cached,
     * so each such call queries the table again. A found id is cached, and later calls read it
     * from accountIds with no query.
     */
    public final int getAccountId(String accountNumber) {
        if (accountNumber == null)
            return -1;

        int output = -1;

        if (this.accountIds != null && this.accountIds.containsKey(accountNumber)) {
            try {
                output = (Integer) this.accountIds.get(accountNumber);
            } catch (NullPointerException | ClassCastException e) {
                return output;
            }
        }
        else {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            String sql = "SELECT id FROM accounts WHERE number=?";
            Cursor cursor = database.rawQuery(sql, new String[]{accountNumber});
            if (cursor.moveToNext()) {
                try {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    this.accountIds.put(accountNumber, id);
                    cursor.close();
                    return id;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                    return -1;
                }
            }
            cursor.close();
        }
        return output;
    }

    /**
     * Inserts the call records in jsonArray that this account does not already have, all inside
     * one transaction. Returns true if at least one insert ran. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls back every insert made in this call.
     */
    public boolean writeCallRecords(JSONArray jsonArray, String number) {
        long l2;
        int n2;
        int accountId = this.getAccountId(number);
        SQLiteDatabase db = null;
        boolean recordInserted = false;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            // Both statements are compiled once and rebound for each record, which avoids parsing
            // the same SQL once per array element.
            SQLiteStatement checkRecordExists = db.compileStatement("SELECT id FROM callRecords WHERE id=? AND account=?");
            SQLiteStatement insertCallRecord = db.compileStatement("INSERT INTO callRecords (id,date,duration,fromNumber,fromCnam,toNumber,toCnam,type,account) VALUES (?,?,?,?,?,?,?,?,?)");
            int numCallRecords = jsonArray.length();
            for (n2 = 0; n2 < numCallRecords; ++n2) {
                JSONObject rec = jsonArray.optJSONObject(n2);
                l2 = rec.optLong("id");
                checkRecordExists.bindLong(1, l2);
                l2 = accountId;
                checkRecordExists.bindLong(2, l2);
                boolean recordExists = false;
                try {
                    // simpleQueryForLong throws SQLiteDoneException when no row matches. The empty
                    // catch treats any exception here as the record not existing yet.
                    checkRecordExists.simpleQueryForLong();
                    recordExists = true;
                }
                catch (Exception e) {}

                if (!recordExists) {
                    l2 = rec.optLong("id");
                    insertCallRecord.bindLong(1, l2);
                    l2 = rec.optLong("date");
                    insertCallRecord.bindLong(2, l2);
                    l2 = rec.optLong("duration");
                    insertCallRecord.bindLong(3, l2);
                    String fromNumber = rec.optString("from", "");
                    insertCallRecord.bindString(4, fromNumber);
                    String fromCnam = rec.optString("fromCnam", "");
                    insertCallRecord.bindString(5, fromCnam);
                    String toNumber = rec.optString("to", "");
                    insertCallRecord.bindString(6, toNumber);
                    String toCnam = rec.optString("toCnam", "");
                    insertCallRecord.bindString(7, toCnam);
                    String apiCallType = rec.optString("type");
                    int call_type = 0;
                    // Maps the API's type text, ignoring case, to 1, 2 or 3. For example,
                    // "Inbound" gives 1 and "OUTGOING" gives 2, while an unrecognised word leaves
                    // 0.
                    if (apiCallType.equalsIgnoreCase("incoming") || apiCallType.equalsIgnoreCase("inbound"))
                        call_type = 1;
                    else if (apiCallType.equalsIgnoreCase("outgoing") || apiCallType.equalsIgnoreCase("outbound"))
                        call_type = 2;
                    else if (apiCallType.equalsIgnoreCase("missed"))
                        call_type = 3;

                    // The type slot is bound only for a recognised type, converted through
                    // CallTypeMapper.
                    if (call_type != 0) {
                        insertCallRecord.bindLong(8, CallTypeMapper.toCallRecordValue(call_type));
                    }

                    long accountId2 = accountId;
                    insertCallRecord.bindLong(9, accountId2);
                    insertCallRecord.executeInsert();
                    recordInserted = true;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception in ");
            FileLogger.logThrowable(sb.append(CommDatabase.class.getName()).append(".writeCallRecords").toString(),
                    exception);
        }
        finally {
            // endTransaction always runs when the handle was obtained. It commits only if
            // setTransactionSuccessful was reached first.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    FileLogger.logThrowable("Error ending transaction", e);
                }
            }
        }
        return recordInserted;
    }

    /**
     * Syncs this account's voicemails to jsonArray in one transaction. Rows of this account whose
     * ids are not in the array are deleted, and array entries not yet stored are inserted. Returns
     * true if anything was inserted. For example, stored ids 5 and 6 against received ids 5 and 7
     * delete 6, insert 7 and return true.
     */
    public boolean writeVoicemailRecords(JSONArray jsonArray, String number) {
        int accountId = this.getAccountId(number);
        HashSet<Long> receivedIds = new HashSet<Long>();
        int numVoicemails = jsonArray.length();
        boolean recordInserted = false;
        // This loop runs before the try. An element that is not a JSON object makes optJSONObject
        // return null, and the NullPointerException reaches the caller. An empty array leaves
        // receivedIds empty, so every voicemail of the account is deleted below.
        for (int n = 0; n < numVoicemails; n++) {
            receivedIds.add(jsonArray.optJSONObject(n).optLong("id"));
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            // Reads every voicemail of every account and filters by account in Java, using column
            // 0 for the id and column 1 for the account.
            cursor = db.rawQuery("SELECT id, account FROM voicemails", null);
            // Voicemails of this account that are no longer in the received list
            HashSet<Long> staleIds = new HashSet<Long>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int recordAccountId = cursor.getInt(1);
                if (!receivedIds.contains(id) && recordAccountId == accountId) {
                    staleIds.add(id);
                }
            }
            if (!staleIds.isEmpty()) {
                SQLiteStatement deleteVoicemail = db.compileStatement("DELETE FROM voicemails WHERE id=?");
                for (Long staleId : staleIds) {
                    deleteVoicemail.bindLong(1, staleId);
                    deleteVoicemail.execute();
                }
            }
            // The existence check uses the id alone, so a voicemail stored under another account
            // with the same id blocks the insert.
            SQLiteStatement checkRecordExists = db.compileStatement("SELECT id FROM voicemails WHERE id=?");
            SQLiteStatement insertVoicemail = db.compileStatement("INSERT INTO voicemails (id,cnam,date,duration,fromNumber,unread,url,account,transcriptionId) VALUES (?,?,?,?,?,?,?,?,?)");
            recordInserted = false;
            for (int n = 0; n < numVoicemails; n++) {
                JSONObject rec = jsonArray.optJSONObject(n);
                checkRecordExists.bindLong(1, rec.optLong("id"));
                boolean recordExists = false;
                try {
                    checkRecordExists.simpleQueryForLong();
                    recordExists = true;
                }
                catch (Exception e) {}

                if (!recordExists) {
                    insertVoicemail.bindLong(1, rec.optLong("id"));
                    insertVoicemail.bindString(2, rec.optString("cnam"));
                    insertVoicemail.bindLong(3, rec.optLong("date"));
                    insertVoicemail.bindLong(4, rec.optInt("duration"));
                    insertVoicemail.bindString(5, rec.optString("from"));
                    // The API's isNew flag becomes the unread column as 1 or 0.
                    insertVoicemail.bindLong(6, rec.optBoolean("isNew") ? 1L : 0L);
                    insertVoicemail.bindString(7, rec.optString("url"));
                    insertVoicemail.bindLong(8, accountId);
                    insertVoicemail.bindLong(9, rec.optLong("transcriptionId"));
                    insertVoicemail.executeInsert();
                    recordInserted = true;
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Exception in " + CommDatabase.class.getName() + ".writeVoicemailRecords",
                    exception);
        }
        finally {
            // The cursor is closed before endTransaction, so it is released whether the
            // transaction commits or rolls back.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    FileLogger.logThrowable("Error ending transaction", e);
                }
            }
        }
        return recordInserted;
    }

    /**
     * Loads one call record by id, with its account number resolved through an extra query.
     * Returns null when no row has the id and on a failure, which is logged.
     */
    public CallRecord getCallRecord(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("date").append(",").append("duration").append(",");
        sb.append("fromCnam").append(",").append("fromNumber").append(",");
        sb.append("id as _id").append(",").append("toCnam").append(",");
        sb.append("account").append(",").append("toNumber").append(",");
        sb.append("type").append(" FROM ").append("callRecords");
        String where = " WHERE ";
        sb.append(where);
        sb.append("id");
        // The id is written as a quoted literal, and SQLite's type affinity on the column governs
        // the comparison.
        sb.append("='");
        sb.append(id);
        sb.append("'");
        String sql = sb.toString();
        Cursor cursor = null;
        CallRecord cr2 = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            Cursor c = db.rawQuery(selectSQL, (String[])selectionArgs);
            cursor = c;
            boolean moreRecords = true;
            while (moreRecords) {
                moreRecords = c.moveToNext();
                if (!moreRecords) {
                    return cr2;
                }

                cr2 = new CallRecord();
                int idx = c.getColumnIndexOrThrow("date");
                long date = c.getLong(idx);
                cr2.setDate(date);
                idx = c.getColumnIndexOrThrow("type");
                int type = c.getInt(idx);
                cr2.setType(CallTypeMapper.fromCallRecordValue(type));
                idx = c.getColumnIndexOrThrow("duration");
                int duration = c.getInt(idx);
                cr2.setDuration(duration);
                idx = c.getColumnIndexOrThrow("fromCnam");
                String fromCnam = c.getString(idx);
                cr2.setFromName(fromCnam);
                idx = c.getColumnIndexOrThrow("fromNumber");
                String fromNumber = c.getString(idx);
                cr2.setFromNumber(fromNumber);
                String _id = "_id";
                idx = c.getColumnIndexOrThrow(_id);
                long id_from_db = c.getLong(idx);
                cr2.setId(id_from_db);
                idx = c.getColumnIndexOrThrow("toCnam");
                String toCnam = c.getString(idx);
                cr2.setToName(toCnam);
                idx = c.getColumnIndexOrThrow("toNumber");
                String toNumber = c.getString(idx);
                cr2.setToNumber(toNumber);
                idx = c.getColumnIndexOrThrow("account");
                int accountId = c.getInt(idx);
                String accountNumber = this.getAccountNumber(accountId);
                cr2.setAccountNumber(accountNumber);
                // Only the first matching row is read, and the break leaves the loop at once.
                break;
            }
            return cr2;
        }
        catch (Exception ex) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getCallRecord - id: " + id, ex);
            return cr2;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same matching rules as the call-record part of searchActivity, returning full CallRecord
     * objects, newest first, capped at 80. searchNumbers must not be null, because it is looped
     * over before the try. On an error, the records built so far are returned.
     */
    public ArrayList<CallRecord> searchCallRecords(
            String number, String seacrhString, ArrayList<String> searchNumbers) {
        ArrayList<CallRecord> records = new ArrayList<CallRecord>();
        int accountId = this.getAccountId(number);
        String search = escapeQuotes(seacrhString);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("date").append(",").append("duration").append(",");
        sb.append("fromCnam").append(",").append("fromNumber").append(",");
        sb.append("id as _id").append(",").append("toCnam").append(",");
        sb.append("toNumber").append(",").append("type").append(",");
        sb.append("account").append(" FROM ").append("callRecords").append(" WHERE ");
        String message_id = "_id";
        if (number != null) {
            sb.append("account");
            sb.append("=");
            sb.append(accountId);
            sb.append(" AND ");
        }
        sb.append("((").append("type").append("=2").append(" AND (");
        sb.append("toCnam");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("toNumber");
        sb.append(" LIKE '%" + search + "%'))");
        sb.append(" OR ((").append("type").append("=1 OR ").append("type");
        sb.append("=3) AND (");
        sb.append("fromNumber");
        sb.append(" LIKE '%" + search + "%' OR ");
        sb.append("fromCnam");
        sb.append(" LIKE '%" + search + "%')))");
        // Each number adds a UNION branch with an exact match on the to or from number, chosen by
        // call type. UNION drops rows that several branches return.
        for (String searchNumber : searchNumbers) {
            String contact = escapeQuotes(searchNumber);
            sb.append(" UNION SELECT ").append("date").append(",").append("duration");
            sb.append(",").append("fromCnam").append(",").append("fromNumber");
            sb.append(",").append("id as _id").append(",").append("toCnam");
            sb.append(",").append("toNumber").append(",").append("type");
            sb.append(",").append("account").append(" FROM ").append("callRecords");
            sb.append(" WHERE ");
            if (number != null) {
                sb.append("account");
                sb.append("=");
                sb.append(accountId);
                sb.append(" AND ");
            }
            sb.append("((").append("type").append("=2").append(" AND (");
            sb.append("toNumber");
            sb.append("='" + contact + "'))");
            sb.append(" OR ((").append("type").append("=1 OR ").append("type");
            sb.append("=3) AND (");
            sb.append("fromNumber");
            sb.append("='" + contact + "')))");
        }
        String table = "date";
        String orderBy = " ORDER BY " + table + " DESC";
        sb.append(orderBy);
        String limit = " LIMIT " + 80;
        sb.append(limit);
        String sql = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            String selectSQL = sql;
            String[] selectionArgs = null;
            cursor = db.rawQuery(selectSQL, (String[])selectionArgs);
            boolean moreRecords = true;
            // The loop runs until moveToNext returns false, and the next pass then returns the
            // list.
            while (true) {
                if (!moreRecords) return records;

                moreRecords = cursor.moveToNext();
                if (!moreRecords) continue;

                CallRecord cr2 = new CallRecord();
                int idx = cursor.getColumnIndexOrThrow("date");
                long date = cursor.getLong(idx);
                cr2.setDate(date);
                idx = cursor.getColumnIndexOrThrow("type");
                int type = cursor.getInt(idx);
                cr2.setType(CallTypeMapper.fromCallRecordValue(type));
                idx = cursor.getColumnIndexOrThrow("duration");
                int duration = cursor.getInt(idx);
                cr2.setDuration(duration);
                idx = cursor.getColumnIndexOrThrow("fromCnam");
                String cnam = cursor.getString(idx);
                cr2.setFromName(cnam);
                idx = cursor.getColumnIndexOrThrow("fromNumber");
                String from = cursor.getString(idx);
                cr2.setFromNumber(from);
                idx = cursor.getColumnIndexOrThrow(message_id);
                long id = cursor.getLong(idx);
                cr2.setId(id);
                idx = cursor.getColumnIndexOrThrow("toCnam");
                String toCnam = cursor.getString(idx);
                cr2.setToName(toCnam);
                idx = cursor.getColumnIndexOrThrow("toNumber");
                String toNumber = cursor.getString(idx);
                cr2.setToNumber(toNumber);
                // A null number means the records span accounts, so each one is looked up.
                // Otherwise the number passed in is copied onto every record, even when it
                // resolved to -1.
                if (number == null) {
                    idx = cursor.getColumnIndexOrThrow("account");
                    int _accountId = cursor.getInt(idx);
                    String recordAccountNumber = this.getAccountNumber(_accountId);
                    cr2.setAccountNumber(recordAccountNumber);
                } else {
                    cr2.setAccountNumber(number);
                }
                records.add(cr2);
            }
        }
        catch (Exception exception) {
            FileLogger.logThrowable("Error in " + CommDatabase.class.getName() + ".getRecentCallRecords", exception);
            return records;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeQuotes(String value) {
        // Null passes through as null. For example, it's becomes it''s, which SQL reads back as
        // the original single quote.
        return value == null ? null : value.replace("'", "''");
    }
}
