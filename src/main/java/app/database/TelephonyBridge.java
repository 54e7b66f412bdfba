/*
 * Contract with two methods: notifyMessage takes a text, getSession returns a CallRecord2.
 */
package app.database;

public interface TelephonyBridge {
  void notifyMessage(String text);
  CallRecord2 getSession();
}
