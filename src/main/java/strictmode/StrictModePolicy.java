/*
 * Eight constants: two penalty options and six detection options named for fragment checks, with
 * no behaviour of their own.
 */
package strictmode;

public enum StrictModePolicy {

    PENALTY_LOG,

    PENALTY_DEATH,

    DETECT_FRAGMENT_REUSE,

    DETECT_FRAGMENT_TAG_USAGE,

    DETECT_RETAIN_INSTANCE_USAGE,

    DETECT_SET_USER_VISIBLE_HINT,

    DETECT_TARGET_FRAGMENT_USAGE,

    DETECT_WRONG_FRAGMENT_CONTAINER;
}
