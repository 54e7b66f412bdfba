package app.database;

import java.util.HashMap;

/**
 * Captures HashMap<String, String> for deserialization.
 */
class HeaderMapTypeToken extends B3.a_2<HashMap<String, String>> {
}
