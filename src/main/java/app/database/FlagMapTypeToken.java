package app.database;

import java.util.HashMap;

/**
 * Captures HashMap<String, Boolean> for deserialization.
 */
class FlagMapTypeToken extends B3.a_2<HashMap<String, Boolean>> {
}
