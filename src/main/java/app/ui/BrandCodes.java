/*
 * Each id is its name's array position plus one, so reordering NAMES changes every id.
 */
package app.ui;

/**
 * Brand ids 1 Line2, 2 eVoice and 3 eReceptionist (the PlatformConfig levels) and their names,
 * which also name the brand's settings asset.
 */
public final class BrandCodes {
    private static final String[] NAMES = {"Line2", "eVoice", "eReceptionist"};

    public static int fromName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                // Matching ignores case, so "evoice" gives 2.
                return i + 1;
            }
        }
        throw new IllegalArgumentException("Unknown brand " + name);
    }

    public static String toName(int id) {
        // Ids outside 1 to 3 throw ArrayIndexOutOfBoundsException.
        return NAMES[id - 1];
    }
}
