/*
 * VALUES and TITLES are parallel arrays, so an index from getSettingIndex picks both the stored
 * string and its title.
 */
package com.obnedor.line2.vibration;

/**
 * The vibrate settings as stored in the preferences ("Vibrate On Notifications") and their titles.
 */
public final class VibrateSettings {
    public static final String[] VALUES = {"Always", "VibrateModeOnly", "Never"};
    private static final String[] TITLES = {"Always", "Only in vibrate mode", "Never"};

    /** Unknown values count as the default, "VibrateModeOnly". */
    public static int getSettingIndex(String value) {
        for (int i = 0; i < VALUES.length; i++) {
            // Calling equals on the constant makes a null value harmless: it matches nothing and
            // gets index 1.
            if (VALUES[i].equals(value)) {
                return i;
            }
        }
        return 1;
    }

    public static String getSettingValue(int index) {
        // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
        return VALUES[index];
    }

    public static String getSettingTitle(int index) {
        return TITLES[index];
    }
}
