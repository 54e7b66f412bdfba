/*
 * Holds one voicemail's id, caller number, contact, read state, times, note, status and audio URL,
 * all filled through setters. Identity rests only on voicemailId, which both equals and hashCode
 * use. The caller number is stored as digits only, while the PhoneNumber is built from the raw
 * input. toLogString and getFile both build their output from these fields.
 */
package app.database;

import android.text.format.DateUtils;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.util.PhoneNumber;
import com.obnedor.line2.util.TextFormatUtil;

import java.io.File;
import java.io.IOException;

/**
 * Type representing a single voicemail.
 */
public final class Voicemail {
    private long voicemailId;
    private PhoneNumber contact;
    private String phoneNumber;
    private String contactName;
    private boolean unread;
    private long date;
    private long timestamp;
    private int type;
    private String note = null;
    private String accountNumber;
    private int status = 2;
    private String audioUrl;

    @Override
    public final String toString() {
        return "vm: " + voicemailId + ", from: " + phoneNumber;
    }

    public final String getAccountNumber() {
        return accountNumber;
    }

    public final String getContactName() {
        return contactName;
    }

    /**
     * Derives the path from the id alone, e.g. id 42 gives voicemails/42.mp3 under the external
     * files directory; nothing is created or checked. Throws IOException when that directory is
     * unavailable.
     */
    public final File getFile() throws IOException {
        File extpath = Line2App.getInstance().getExternalFilesDir(null);
        if (extpath == null) {
            throw new IOException("Can't find external SD card path. Probably not mounted.");
        } else {
            File storage = new File(extpath, "voicemails");
            return new File(storage, Long.toString(voicemailId) + ".mp3");
        }
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }
    public final PhoneNumber getContact() {
        return contact;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        return obj instanceof Voicemail && ((Voicemail)obj).voicemailId == voicemailId;
    }

    public final long getVoicemailId() {
        return voicemailId;
    }
    public final long getDate() {
        return date;
    }
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final int hashCode() {
        long id = voicemailId;
        // Folds the 64-bit id into an int by XOR of its high and low halves, then adds 329; id 5
        // gives 334. Equal ids give equal hashes, matching equals.
        return 329 + (int)(id ^ id >>> 32);
    }

    public final String getNote() {
        return note;
    }

    public final int getStatus() {
        return status;
    }

    public final String getAudioUrl() {
        return audioUrl;
    }
    public final boolean isUnread() {
        return unread;
    }

    public final void setAccountNumber(String value) {
        accountNumber = value;
    }
    public final void setContactName(String value) {
        contactName = value;
    }
    public final void setType(int value) {
        type = value;
    }
    /**
     * Keeps only digits, e.g. "12-34" becomes "1234"; contact is null for null input or when no
     * digits remain, otherwise a PhoneNumber built from the unstripped input.
     */
    public final void setPhoneNumber(String num) {
        phoneNumber = num;
        if(num != null) {
            phoneNumber = phoneNumber.replaceAll("\\D", "");
        }
        if(phoneNumber == null || phoneNumber.length() == 0){
            contact = null;
        } else {
            contact = new PhoneNumber(num);
        }
    }
    public final void setVoicemailId(long value) {
        voicemailId = value;
    }
    public final void setUnread(boolean value) {
        unread = value;
    }
    public final void setDate(long value) {
        date = value;
    }
    public final void setTimestamp(long value) {
        timestamp = value;
    }
    public final void setNote(String value) {
        note = value;
    }
    public final void setStatus(int value) {
        status = value;
    }
    public final void setAudioUrl(String value) {
        audioUrl = value;
    }

    public final String toLogString() {
        // Joins id, formatted date, caller name and the type value formatted as a duration, with
        // "|" after each.
        String prefix = voicemailId + "|" + DateUtils.formatDateTime(Line2App.getInstance(), date, 131093) + "|";
        String name = ContactResolver.getInstance().getNameForNumber(phoneNumber);
        // Falls back to the contact's formatted number, then to "Unknown" when there is no
        // contact.
        if (name == null) {
            name = contact != null ? contact.getFormattedNumber() : "Unknown";
        }
        return prefix + name + "|" + TextFormatUtil.formatDuration(type) + "|";
    }
}
