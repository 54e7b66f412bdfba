package app.database;

/**
 * The host of a VoicemailListAdapter (the voicemail tab's fragment).
 */
public interface VoicemailListener {
}
