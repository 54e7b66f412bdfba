/*
 * Lets Gson see HashMap<String, String> as a generic type, not raw.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class HeaderMapTypeToken extends TypeToken<HashMap<String, String>> {
}
