/*
 * Gives Gson the full HashMap<String, Boolean> type for deserializing maps.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class FlagMapTypeToken extends TypeToken<HashMap<String, Boolean>> {
}
