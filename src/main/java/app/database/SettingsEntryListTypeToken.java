/*
 * Gson type token for the plain, non-generic E911Address type.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

class SettingsEntryListTypeToken extends TypeToken<E911Address> {
}
