package app.database;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds compose-mode state values.
 * Stores the current values of the destination, message, and attachment fields.
 */
public class ComposeDraft {
    public String text;
    public File attachment;
    public String mimeType;

    public List<String> recipients;

    /**
     * Saves a compose draft.
     *
     * @param lineNumber
     *            the line number for which to save the draft
     */
    public void saveDraft(int lineNumber) {
        // Keys carry the line number, so each line keeps its own draft; absent fields are saved as
        // null.
        AppPreferences prefs = AppPreferences.getInstance();

        // Save draft data
        prefs.saveString("draft_text_" + lineNumber, text);
        prefs.saveString("draft_attachment_path_" + lineNumber,
                (attachment == null ? null : attachment.getAbsolutePath()));
        prefs.saveString("draft_attachment_mime_type_" + lineNumber, mimeType);

        // Recipients are joined with ':' ("+1555", "+1666" becomes "+1555:+1666"), so an entry
        // must not contain ':'. A null or empty list saves null.
        String value = null;
        if (recipients != null && !recipients.isEmpty()) {
            // Convert the destinations list to a colon-separated string
            StringBuilder builder = new StringBuilder();
            ListIterator<String> iterator = recipients.listIterator();
            while (iterator.hasNext()) {
                builder.append(iterator.next());
                if (iterator.hasNext()) {
                    builder.append(":");
                }
            }
            value = builder.toString();
        }

        AppPreferences.getInstance().saveString("draft_recipients_" + lineNumber, value);
    }

    public static ComposeDraft loadDraft(int lineNumber) {
        ComposeDraft draft = new ComposeDraft();

        draft.text = AppPreferences.getInstance().getRawPreference("draft_text_" + lineNumber);

        String attachmentPath = AppPreferences.getInstance().getRawPreference("draft_attachment_path_" + lineNumber);
        // The MIME type is read only when a path exists, so it stays null without an attachment.
        if (attachmentPath != null) {
            draft.attachment = new File(attachmentPath);
            draft.mimeType = AppPreferences.getInstance().
                    getRawPreference("draft_attachment_mime_type_" + lineNumber);
        }

        String destinationsString = AppPreferences.getInstance().getRawPreference("draft_recipients_" + lineNumber);
        // Arrays.asList returns a fixed-size list; add or remove on draft.recipients throws
        // UnsupportedOperationException.
        if (destinationsString != null && destinationsString.length() != 0) {
            // If the destinations string isn't null or empty, it must hold a list of numbers
            draft.recipients = Arrays.asList(destinationsString.split(":"));
        }

        return draft;
    }

}
