/*
 * Catalog of plans, each with a SKU string, a display name, feature flags for calling, SMS,
 * voicemail, fax and recording, a line limit and an inbound-only flag.
 */
package app.database;

public enum SubscriptionPlan {

  Unknown("", "Unknown", false, false, false, false, false, 0, false),
  Free("line2free", "Line2 Free", true, false, false, false, false, 0, false),
  IAP("line2apple", "Line2 Store Subscription", true, false, true, true, false, 1, false),
  /**
   * IAP and GooglePlay share the same display name and feature set, so only the sku tells them
   * apart.
   */
  GooglePlay("line2android", "Line2 Store Subscription", true, false, true, true, false, 1, false),
  Standard("line2basic", "Line2 Standard", true, false, true, true, true, 1, false),
  ProInbound("line2proinbound", "Line2 Pro Inbound", false, true, false, true, false, 0, true),
  Pro("line2pro", "Line2 Pro", true, true, true, true, true, 10, true);

  public final String sku;
  public final String displayName;
  public final boolean includesCalling;
  public final boolean includesSms;
  public final boolean includesVoicemail;
  public final boolean includesFax;
  public final boolean includesRecording;
  public final int maxLines;
  public final boolean inboundOnly;

  /**
   * Arguments are positional, so each constant's nine values line up with this parameter order;
   * Pro, for example, reads all five features true, 10 lines and inboundOnly true.
   */
  SubscriptionPlan(String sku, String displayName, boolean includesCalling, boolean includesSms,
      boolean includesVoicemail, boolean includesFax, boolean includesRecording, int maxLines, boolean inboundOnly) {
    this.sku = sku;
    this.displayName = displayName;
    this.includesCalling = includesCalling;
    this.includesSms = includesSms;
    this.includesVoicemail = includesVoicemail;
    this.includesFax = includesFax;
    this.includesRecording = includesRecording;
    this.maxLines = maxLines;
    this.inboundOnly = inboundOnly;
  }
}
