/*
 * Billing intervals with numeric codes from -1 to 3 and short unit labels, empty when there is no
 * period.
 */
package app.database;

public enum BillingPeriod {
  Unknown(-1, ""),
  None(0, ""),
  Daily(1, "day"),
  Monthly(2, "mo"),
  Yearly(3, "year");

  public final int code;
  public String unit;

  BillingPeriod(int code, String unit) {
    this.code = code;
    this.unit = unit;
  }
}
