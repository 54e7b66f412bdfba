/*
 * Models one text or picture message, built either from a server JSON object or from explicit
 * values, and exposes read-only views of it. The JSON constructor normalizes the sender to E.164
 * form and fills attachment fields only for MMS classes; hasAttachment and getAttachmentFile then
 * key off the MIME type. Messages order by id alone, and toLogLine renders a pipe-separated line
 * that compares the sender with the current line's account number. A per-message emoticon flag is
 * computed lazily and cached.
 */
package app.database;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.NumberManager;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a single message.
 */
public final class Message2 implements Comparable {
    private long id;
    private String text;
    private PhoneNumber sender;
    /**
     * Starts as an empty list so the JSON constructor can append to it; the other constructor
     * replaces it with the caller's list.
     */
    private List<PhoneNumber> recipients = new LinkedList<PhoneNumber>();
    private long date;
    private boolean unread;
    private String attachment;
    private String mimeType;
    private String fileName;
    /**
     * Null means not yet computed; hasEmoticon fills it on first call, and since text has no
     * setter the cached answer stays valid.
     */
    private Boolean emoticonCache;

    /**
     * Conversation id set from outside through setConversationId; the constructors leave it at 0.
     */
    private int index;

    /**
     * Constructs a Message from JSON data.
     *
     * @param json
     *            the JSON object representing a message
     */
    public Message2(JSONObject json) {
        if (json == null) {
            throw new IllegalArgumentException("JSON object can't be null");
        }

        // optLong and optBoolean yield 0 and false for missing keys, so absent id, date or isNew
        // fields never throw.
        this.id = json.optLong("id");
        this.text = json.optString("message");

        // optString returns an empty string for a missing key, which then gets the prefix and
        // becomes "+".
        String sender = json.optString("from");
        if (sender != null) {
            // Use E.164 phone number format for from number,
            // unless it's a short code.
            if (!sender.startsWith("+") && sender.length() != 5 && sender.length() != 6) {
                // Example: "15550001111" (11 characters) becomes "+15550001111", while a 5- or
                // 6-character short code such as "12345" stays as is.
                sender = "+" + sender;
            }
            this.sender = new PhoneNumber(sender);
        }

        JSONArray to = json.optJSONArray("to");
        if (to != null) {
            int size = to.length();
            for (int i = 0; i < size; i++) {
                String recipientNumber = to.optString(i);
                if (recipientNumber != null) {
                    this.recipients.add(new PhoneNumber(recipientNumber));
                }
            }
        }

        this.unread = json.optBoolean("isNew");
        this.date = json.optLong("date");

        String messageClass = json.optString("messageClass");
        // A missing messageClass reads as an empty string and is not MMS; for MMS, a missing
        // mimeType becomes an empty string, so hasAttachment still reports false.
        if (messageClass != null && messageClass.startsWith("mms")) {
            // This is an MMS
            attachment = json.optString("attachment");
            mimeType = json.optString("mimeType");
            fileName = json.optString("fileName");
        }

        emoticonCache = null;
    }

    /**
     * Constructs a Message.
     *
     * @param id
     *            the message ID
     * @param text
     *            the message text
     * @param sender
     *            the number of the message sender
     * @param recipients
     *            the numbers of the message recipients
     * @param date
     *            the date of message transmission
     * @param isNew
     *            whether the message is unread
     * @param attachment
     *            the attachment, if any
     * @param mimeType
     *            the MIME type of the attachment, if any
     * @param fileName
     *            the file name of the attachment, if any
     */
    public Message2(long id, String text, PhoneNumber sender, List<PhoneNumber> recipients, long date,
                    boolean isNew, String attachment, String mimeType, String fileName) {
        this.id = id;
        this.text = text;
        this.sender = sender;
        // The caller's list is stored, not copied, so later changes to it show through
        // getRecipients and the string builders.
        this.recipients = recipients;
        this.date = date;
        this.unread = isNew;
        this.attachment = attachment;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.emoticonCache = null;
    }

    /**
     * @return the display label of the Message
     */
    public String getDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(String label) {
        this.displayLabel = label;
    }


    /**
     * Set only through setDisplayLabel; no constructor assigns it, so it is null until then.
     */
    private String displayLabel;

    /* Helper methods */

    /**
     * @return the file found for this message's attachment
     * or null if this message has no attachment
     */
    public File getAttachmentFile() {
        // This is an MMS with a locally-stored attachment
        if (mimeType == null || mimeType.length() == 0) {
            // The MIME type alone decides whether an attachment exists; when it is set, fileName
            // must be non-null for the extension step below.
            return null;
        }

        File filesDir = Line2App.getInstance().getExternalFilesDir(null);
        File attachmentDir = new File(filesDir, "attachments");

        // Extract the file extension from the original file name
        String extension = "";
        // Only the last dot counts: id 42 with "photo.jpg" gives attachments/42.jpg, "a.tar.gz"
        // gives 42.gz, and a name without a dot gives plain 42.
        int dot = fileName.lastIndexOf(".");
        if (dot != -1) {
            extension = fileName.substring(dot);
        }

        // The stored file is named by message id, not by the original name, under the attachments
        // folder of the app's external files directory.
        return new File(attachmentDir, Long.toString(id) + extension);
    }

	public String getFileName() {
    	return fileName;
    }

    @Override
    public int compareTo(Object another) {
        if (another == null) {
            throw new NullPointerException("Can't compare Message to null");
        }

        // Only ids are compared, so two messages with the same id rank equal whatever their text
        // or date; a non-Message2 argument fails this cast.
        Message2 anotherMessage = (Message2) another;
        if (id < anotherMessage.id) {
            return -1;
        } else if (id > anotherMessage.id) {
            return 1;
        } else {
            return 0;
        }
    }

    /* Getters */
    public String getMimeType() {
		return mimeType;
	}

    public String getAttachment() {
    	return attachment;
    }

    public long getId() {
        return id;
    }

    public HashSet getRecipientSet() {
        // The sender joins the recipients, and the HashSet drops repeats as judged by PhoneNumber
        // equals and hashCode.
        HashSet<PhoneNumber> recipientSet = new HashSet<PhoneNumber>(recipients);
        recipientSet.add(sender);
        return recipientSet;
    }

    public String getSenderAndRecipients() {
        StringBuilder builder = new StringBuilder();

        // The sender is followed by a comma even when there are no recipients, so a lone sender
        // yields a trailing comma, such as "+15550001111,".
        builder.append(sender.getE164Number());
        builder.append(",");

        ListIterator<PhoneNumber> iterator = recipients.listIterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().getE164Number());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public String getRecipientsString() {
        StringBuilder builder = new StringBuilder();

        // An empty recipient list yields an empty string.
        ListIterator<PhoneNumber> iterator = recipients.listIterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().getE164Number());
            if (iterator.hasNext()) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public List<PhoneNumber> getRecipients() {
        return recipients;
    }

    public PhoneNumber getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public long getDate() {
        return date;
    }

    public boolean hasAttachment() {
        return mimeType != null && mimeType.length() != 0;
    }

    public boolean hasEmoticon() {
        if (text == null) {
            return false;
        }

        if (emoticonCache == null) {
            // The first test is a quick filter: text with neither ":" nor ";" skips the smiley
            // checks. Example: "ok :)" gives true, while "10:30" passes the filter but matches no
            // smiley and gives false.
            emoticonCache =
                (text.contains(":") || text.contains(";")) &&
                (text.contains(":)") ||
                 text.contains(":-)") ||
                 text.contains(":D") ||
                 text.contains(":-D") ||
                 text.contains(":p") ||
                 text.contains(":P") ||
                 text.contains(":(") ||
                 text.contains(":-(") ||
                 text.contains(":o") ||
                 text.contains(":O") ||
                 text.contains(";-)") ||
                 text.contains(";)")) ?
                    true :
                    false;
        }

        return emoticonCache;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setConversationId(int index) {
        this.index = index;
    }

    public int getConversationId() {
        return index;
    }

    public String toLogLine() {
        StringBuilder output = new StringBuilder();

        // Write id
        output.append(id);
        output.append("|");

        // Write type (to or from)
        output.append(new PhoneNumber(NumberManager.getInstance().getCurrentLine().getAccountNumber()).equals(sender) ? "from" : "to");
        output.append("|");

        // Write date sent/received
        StringBuilder format = new StringBuilder();
        // Messages not from today get a "M/d/yyyy, " prefix; the time uses "k:mm" in 24-hour mode
        // or "h:mm a" otherwise, so a message from today shows only the time.
        if (!DateUtils.isToday(date)) {
            format.append("M");
            format.append("/");
            format.append("d");
            format.append("/");
            format.append("yyyy");
            format.append(", ");
        }
        if (DateFormat.is24HourFormat(Line2App.getInstance())) {
            format.append("k");
            format.append(":");
            format.append("mm");
        } else {
            format.append("h");
            format.append(":");
            format.append("mm");
            format.append(" ");
            format.append("a");
        }
        CharSequence dateString = DateFormat.format(format.toString(), date);
        output.append(dateString);
        output.append("|");

        // Write message text
        output.append(text);
        output.append("|");

        // Write whether this is an MMS
        output.append(hasAttachment() ? "true" : "false");

        return output.toString();
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();

        output.append("Message id: ");
        output.append(id);

        output.append(", Sender: ");
        output.append(sender.getE164Number());

        output.append(", Text: ");
        // A null text leaves the Text part empty instead of printing "null".
        if (text != null) {
            output.append(text);
        }

        return output.toString();
    }
}
