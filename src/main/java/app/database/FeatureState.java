/*
 * Three feature states, each with a lowercase string; Unknown's is empty.
 */
package app.database;

public enum FeatureState {
  Unknown(""),
  Disabled("disabled"),
  Enabled("enabled");

  public final String apiValue;

  FeatureState(String apiValue) {
    this.apiValue = apiValue;
  }
}
