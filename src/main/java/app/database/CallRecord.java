/*
 * Holds one call-log entry as mutable fields filled through setters, and renders it with toLogLine
 * as a single pipe-separated line. For that line the other party is picked by type (from fields
 * for 1 or 3, to fields otherwise), its name comes from the shared ContactResolver cache, and the
 * date and duration go through Android and app formatters. The resolver may query the contacts
 * provider on a cache miss, so toLogLine can do a database read.
 */
package app.database;

import android.text.format.DateUtils;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.TextFormatUtil;
import com.obnedor.line2.util.PhoneNumber;

/**
 * Plain holder. Type 1 or 3 puts the other party in the from fields; any other value puts it
 * in the to fields.
 */
public final class CallRecord {
    private int type;
    private long id;
    /**
     * Passed straight to DateUtils.formatDateTime, so it is read as milliseconds since the epoch.
     */
    private long date;
    private String fromNumber;
    private String fromName;
    private String toNumber;
    private String toName;
    private int direction;
    private String note;
    private int duration;
    private String accountNumber;

    @Override
    public String toString() {
        // Prints raw field values, so unset numbers or names appear as "null".
        return getClass() + " - " + "from: " + fromNumber + " (" + fromName + "), to:" + toNumber + " (" + toName + ")";
    }

    public String getNote() {
        return note;
    }

    public int getType() {
        return type;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getFromName() {
        return fromName;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getToName() {
        return toName;
    }

    public int getDirection() {
        return direction;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The number of the own line the call was made on. */
    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String toLogLine() {
        // Produces id|direction|date and time|name|number|duration; the direction is the record's type.
        StringBuilder output = new StringBuilder();

        // Write id
        output.append(id);
        output.append("|");

        // Write direction
        output.append(CallTypeMapper.toCallRecordValue(type));
        output.append("|");

        // toAppend call start time (with date)
        String formattedTime = DateUtils.formatDateTime(
            Line2App.getInstance(),
            date,
            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NUMERIC_DATE);
        // The flags ask for a numeric date with year plus the time, laid out by the device locale
        // through the app context.
        output.append(formattedTime);
        output.append("|");

        // toAppend caller name (if known) otherwise number
        PhoneNumber contactNumber;
        // Only the number is used here; the stored from and to name fields are never consulted for
        // the log line.
        if (type == 1 || type == 3) {
            contactNumber = new PhoneNumber(fromNumber);
        } else {
            contactNumber = new PhoneNumber(toNumber);
        }
        // getCachedName gives null without contacts permission or when the lookup found no
        // contact, so the formatted number stands in; if that is empty too, "Unknown" is written.
        String contactName = ContactResolver.getInstance().getCachedName(contactNumber);
        if (contactName == null) {
            contactName = contactNumber.getFormattedNumber();
        }
        if (contactName.isEmpty()) {
            contactName = "Unknown";
        }
        output.append(contactName);
        output.append("|");

        // toAppend caller number
        output.append(contactNumber.getFormattedNumber());
        // When no contact name was found, this column repeats the text already written in the name
        // column.
        output.append("|");

        // toAppend call duration
        output.append(TextFormatUtil.formatDuration(duration));

        return output.toString();
    }
}
