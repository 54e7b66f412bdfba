package app.logging2;

import app.launch.TagValidator;

import text.TextBuilders;

import androidx.annotation.NonNull;

/**
 * Simple log class that prepends a bracketed prefix to messages, does printf-style formatting and caches the tag's log level.
 * <p/>
 * debug() calls are only printed when the tag is loggable at DEBUG.
 **/
public final class TagLogger {
    /**
     * Cached once in the constructor, so later changes to the tag's loggable setting are not seen
     * by this instance.
     */
    private final String tag;
    private final int level;
    private final String messagePrefix;

    public TagLogger(
            @NonNull final String tagName,
            @NonNull final String... messagePrefixParts
    ) {
        final int mppCount = messagePrefixParts.length;
        // No parts gives an empty prefix, so messages are logged unchanged.
        if (mppCount == 0) {
            this.messagePrefix = "";
        } else {
            final StringBuilder builder = TextBuilders.startingWith('[');
            for (final String item : messagePrefixParts) {
                // The builder already holds '[', so a length above 1 means a part was appended;
                // ("a", "b") gives "[a,b] ". An empty first part leaves the length at 1, so the
                // next part gets no comma.
                if (builder.length() > 1) {
                    builder.append(",");
                }

                builder.append(item);
            }
            this.messagePrefix = builder.append("] ").toString();
        }

        this.tag = tagName;
        new TagValidator(this.tag);

        // create cached level: the lowest level that is loggable for the tag
        int detectedLevel = android.util.Log.VERBOSE;
        // If no level is loggable the loop ends one past ASSERT, so debug() never prints.
        for (; detectedLevel <= android.util.Log.ASSERT; detectedLevel++) {
            if (android.util.Log.isLoggable(this.tag, detectedLevel)) {
                break;
            }
        }

        this.level = detectedLevel;
    }

    public final void debug(
            @NonNull final String message,
            @NonNull final Object... args
    ) {
        if (this.level <= android.util.Log.DEBUG) {
            // Formatting runs only when args are given, so a '%' in a plain message is logged as
            // is.
            final String normalizedMessage = args.length > 0
                ? String.format(java.util.Locale.US, message, args)
                : message
            ;
            android.util.Log.d(this.tag, this.messagePrefix.concat(normalizedMessage));
        }
    }

    public final void error(
            @NonNull final String message,
            @NonNull final Object... args
    ) {
        // Unlike debug(), this always logs, whatever the cached level.
        String normalizedMessage = args.length > 0
                ? String.format(java.util.Locale.US, message, args)
                : message
        ;
        android.util.Log.e(this.tag, this.messagePrefix.concat(normalizedMessage));
    }
}
