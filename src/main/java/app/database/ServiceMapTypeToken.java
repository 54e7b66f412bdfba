package app.database;

import java.util.HashMap;

import app.model.AutoReplyMessage;

/**
 * Captures a map from strings to AutoReplyMessage values.
 */
class ServiceMapTypeToken extends B3.a_2<HashMap<String, AutoReplyMessage>> {
}
