/*
 * Fixed palette of ten colors, each pairing a display name with a #RRGGBB hex string; ordinals
 * follow declaration order, so inserting a constant shifts every later ordinal.
 */
package app.database;

public enum ContactColor {
  Azure("Azure", "#007FFF"),
  CrystalBlue("Crystal Blue", "#68A0B0"),
  AmericanGreen("American Green", "#34B334"),
  Ebony("Ebony", "#555D50"),
  DeepTuscanRed("Deep Tuscan Red", "#66424D"),
  CadmiumViolet("Cadmium Violet", "#7F3E98"),
  BrinkPink("Brink Pink", "#FB607F"),
  Beer("Beer", "#F28E1C"),
  CyberYellow("Cyber Yellow", "#FFD300"),
  CoolGrey("Cool Grey", "#8C92AC");

  public String displayName;
  public String hexColor;

  ContactColor(String displayName, String hexColor) {
    this.displayName = displayName;
    this.hexColor = hexColor;
  }
}
