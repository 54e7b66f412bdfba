package app.database;

import com.google.gson.reflect.TypeToken;

/**
 * Type token handing Gson the E911Address class for deserialization.
 */
class SettingsEntryTypeToken extends TypeToken<E911Address> {
}
