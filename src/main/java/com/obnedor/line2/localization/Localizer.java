/*
 * Lazy singleton whose lookups all go through Line2App.getInstance(), so they need the application
 * object to exist.
 */
package com.obnedor.line2.localization;

import com.obnedor.line2.Line2App;

/**
 * Gives the app's strings in the device language; text that comes from the server or the code
 * is shown as it is.
 */
public final class Localizer {
    private static Localizer instance;

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized Localizer getInstance() {
        if (instance == null) {
            instance = new Localizer();
        }
        return instance;
    }

    public String getString(int resId) {
        return Line2App.getInstance().getString(resId);
    }

    public CharSequence getText(int resId) {
        return Line2App.getInstance().getText(resId);
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public String localize(String text) {
        return text;
    }
}
