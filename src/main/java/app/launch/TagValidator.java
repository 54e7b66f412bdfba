package app.launch;

/**
 * Checks a log tag when constructed: it must not be null and, as Android log tags, must be at most
 * 23 characters long.
 */
public final class TagValidator {

    public TagValidator(String tag) {
        if (tag == null) {
            throw new NullPointerException("log tag cannot be null");
        }
        if (tag.length() > 23) {
            throw new IllegalArgumentException("tag \"" + tag + "\" is longer than the 23 character maximum");
        }
    }
}
