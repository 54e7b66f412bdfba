/*
 * Gson type token for string-to-string HashMap values, surviving type erasure.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class ParamMapTypeToken extends TypeToken<HashMap<String, String>> {
}
