package app.database;

/**
 * Captures the generic type so the deserializer can keep it at runtime.
 */
class SettingsEntryTypeToken extends B3.a_2<SettingsEntry> {
}
