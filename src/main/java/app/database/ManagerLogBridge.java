package app.database;

/**
 * Short labels of the call modes shown on the settings tab badge.
 */
public final class ManagerLogBridge {
    public ManagerLogBridge() {
    }

    public static String getLabel(int mode) {
        // Only modes 1 to 3 are valid; anything else throws a NullPointerException.
        if (mode == 1) return "DND";
        if (mode == 2) return "Fwd";
        if (mode == 3) return "Quiet";
        throw null;
    }
}
