package app.database;

/**
 * Carries the same type argument as SettingsEntryTypeToken.
 */
class SettingsEntryListTypeToken extends B3.a_2<SettingsEntry> {
}
