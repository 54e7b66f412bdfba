/*
 * Independent static helpers with no shared state: mapping integer codes to Play services Status
 * objects with readable names, lenient string templating, int bounding, resource package lookup
 * with a fallback, and null-tolerant string equality. Any method can be called in any order.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppUtils {
    /**
     * Codes 4000 to 4010 get their names from this switch, and every other code takes its name
     * from CommonStatusCodes; for example, toStatus(4003) gives Status(4003,
     * "DATA_ITEM_TOO_LARGE").
     */
    public static Status toStatus(int i) {
        String str;
        switch (i) {
            case 4000:
                str = "TARGET_NODE_NOT_CONNECTED";
                break;
            case 4001:
                str = "DUPLICATE_LISTENER";
                break;
            case 4002:
                str = "UNKNOWN_LISTENER";
                break;
            case 4003:
                str = "DATA_ITEM_TOO_LARGE";
                break;
            case 4004:
                str = "INVALID_TARGET_NODE";
                break;
            case 4005:
                str = "ASSET_UNAVAILABLE";
                break;
            case 4006:
                str = "DUPLICATE_CAPABILITY";
                break;
            case 4007:
                str = "UNKNOWN_CAPABILITY";
                break;
            case 4008:
                str = "WIFI_CREDENTIAL_SYNC_NO_CREDENTIAL_FETCHED";
                break;
            case 4009:
                str = "UNSUPPORTED_BY_TARGET";
                break;
            case 4010:
                str = "ACCOUNT_KEY_CREATION_FAILED";
                break;
            default:
                str = CommonStatusCodes.getStatusCodeString(i);
                break;
        }
        return new Status(i, str);
    }

    // Replaces each "%s" with the next argument; leftover arguments are appended in brackets.
    public static String format(String template, Object... args) {
        Object obj;
        int ix = 0;
        int builderLength;
        int ix2;
        int ix0 = 0;
        int length3;
        // The first pass turns each argument into a string in place, so the caller's array ends up
        // holding strings. A null becomes "null", and a toString that throws is logged and
        // replaced by a "<class@hash threw ExceptionClass>" marker.
        for (builderLength = 0; builderLength < args.length; builderLength++) {
            if (args[builderLength] == null) {
                obj = "null";
            } else {
                try {
                    obj = args[builderLength].toString();
                } catch (Exception e) {
                    String identity = args[builderLength].getClass().getName() + "@"
                            + Integer.toHexString(System.identityHashCode(args[builderLength]));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for ".concat(identity), e);
                    obj = "<" + identity + " threw " + e.getClass().getName() + ">";
                }
            }
            args[builderLength] = obj;
        }
        // Sizes the builder with a guess of 16 characters per argument; it grows if that is too
        // small.
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        // Substitution stops when either the arguments or the markers run out, so ("a%sb%s", 1)
        // yields "a1b%s" with the second marker kept as written.
        while (ix < args.length && (length3 = template.indexOf("%s", ix0)) != -1) {
            int i = length3;
            builder.append(template, ix0, i);
            builder.append(args[ix]);
            ix0 = i + 2;
            ix++;
        }
        String str = template;
        int i3 = ix0;
        // Copies the part of the template after the last substituted marker.
        builder.append(template, i3, str.length());
        // Unused arguments go into a bracketed list, so ("x%s", 1, 2) yields "x1 [2]".
        if (ix < args.length) {
            builder.append(" [");
            int i4 = ix;
            ix2 = ix + 1;
            builder.append(args[i4]);
            while (ix2 < args.length) {
                int i5 = ix2;
                builder.append(", ");
                builder.append(args[i5]);
                ix2++;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Tests min before max, so clamp(15, 0, 10) returns 10 and clamp(-3, 0, 10) returns 0.
     */
    public static int clamp(int value, int min, int max) {

        return value < min ? min : value > max ? max : value;
    }

    /**
     * Returns the package that owns the fixed resource id, or the context's own package name when
     * that id is not found.
     */
    public static String getResourcePackageName2(Context context) {
        try {
            return context.getResources().getResourcePackageName(2131820728);
        } catch (Resources.NotFoundException notFound) {
            return context.getPackageName();
        }
    }

    /**
     * The identity check makes two nulls equal. A null a with a non-null b gives false; otherwise
     * String.equals decides, which is true only for a String with the same characters.
     */
    public static boolean equalsNullable(String a, Object b) {
        boolean result;
        if (a == b) {
            return true;
        } else {
            if (a != null) {
                if (a.equals(b)) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

            return result;
        }
    }
}
