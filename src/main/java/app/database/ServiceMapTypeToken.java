/*
 * Gson type token for a HashMap from String keys to AutoReplyMessage values.
 */
package app.database;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import com.obnedor.line2.model.AutoReplyMessage;

class ServiceMapTypeToken extends TypeToken<HashMap<String, AutoReplyMessage>> {
}
