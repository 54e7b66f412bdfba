/*
 * Thin wrappers over Material's attribute lookup on a context's theme. resolveRequired turns a
 * missing attribute into an error that names both the component and the attribute.
 */
package com.obnedor.line2.attributes;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Looks up attributes of a context's theme.
 */
public final class ThemeResolver {
    public static TypedValue resolve(Context context, int attr) {
        return MaterialAttributes.resolve(context, attr);
    }

    /**
     * Throws when the theme lacks the attribute; the message names the component that needs it.
     */
    public static TypedValue resolveRequired(Context context, int attr, String componentName) {
        TypedValue value = resolve(context, attr);
        // A null result means the theme does not define the attribute, and that is the only case
        // that throws.
        if (value == null) {
            // getResourceName gives the attribute's full package:type/name form, so the message
            // shows which attribute to add to the theme.
            throw new IllegalArgumentException(componentName + " requires a value for the " + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }
}
