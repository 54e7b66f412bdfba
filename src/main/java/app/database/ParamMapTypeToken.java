package app.database;

import java.util.HashMap;

/**
 * Same map type as HeaderMapTypeToken.
 */
class ParamMapTypeToken extends B3.a_2<HashMap<String, String>> {
}
