package app.database;

import java.util.HashMap;

/**
 * Same map type as FlagMapTypeToken.
 */
class ToggleMapTypeToken extends B3.a_2<HashMap<String, Boolean>> {
}
