/*
 * Turns a caller-ID rating from 1 to 5 into its label.
 */
package app.database;

public final class CallerIdLabels {
  public static String callerLabel(int callerIdRating) {
    switch (callerIdRating) {
      case 1:
        return "";
      case 2:
        return "No Caller ID";
      case 3:
        return "Not In Contacts";
      case 4:
        return "Contacts";
      case 5:
        return "VIP";
      // Any other rating throws a NullPointerException.
      default:
        throw null;
    }
  }
}
