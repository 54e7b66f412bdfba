/*
 * Gson type token capturing HashMap<String, Boolean> despite Java's type erasure.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class FeatureFlagMapTypeToken extends TypeToken<HashMap<String, Boolean>> {
}
