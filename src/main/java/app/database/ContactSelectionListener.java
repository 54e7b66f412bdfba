package app.database;

/**
 * Hears which contacts are picked in a contact list (the contact selection screen).
 */
public interface ContactSelectionListener {
}
