/*
 * Four platform variants, each naming a JSON config file and an integer level; two share level 1.
 */
package app.database;

public enum PlatformConfig {
  Line2UP("platform_up.json", 1),
  Line2("platform_line2.json", 1),
  eReceptionist("platform_er.json", 3),
  eVoice("platform_evoice.json", 2);

  public final String fileName;
  public final int level;

  PlatformConfig(String fileName, int level) {
    this.fileName = fileName;
    this.level = level;
  }
}
