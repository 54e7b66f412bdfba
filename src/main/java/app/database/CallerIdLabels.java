package app.database;

public final class CallerIdLabels {
  // Forwards the arguments to the Pendo helper and returns a new B4.h_2.
  public static B4.h_2 forwardToPendo(sdk.pendo.io.m2.a_2 target, String value, int first, int second, Object extra) {
    sdk.pendo.io.m2.a_2.a(target, value, first, second, extra);
    return new B4.h_2();
  }

  /**
   * Valid ratings are 1 to 5; 1 maps to an empty label.
   */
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
      default:
        // Throwing null raises a NullPointerException for any other rating.
        throw null;
    }
  }
}
