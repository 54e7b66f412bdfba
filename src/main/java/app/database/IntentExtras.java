/*
 * Holds only String constants, grouped so that each run of names shares one key string. An Intent
 * or Bundle stores one entry per key string, not per name. Putting extras under two names of one
 * group therefore keeps only the later value, and reading through any name of that group returns
 * it.
 */
package app.database;

/**
 * Keys of the extras the app's own intents and fragment arguments carry. Names the code uses for
 * the same extra share one key, so the sender and the screen that reads it agree; the main
 * screen's tab, for example, arrives under any of the tab and screen names.
 */
public final class IntentExtras {
    /**
     * Thirteen names all read and write "tab", so a sender may use EXTRA_TAB while the main screen
     * reads SCREEN, and both see the same value.
     */
    public static final String EXTRA_TAB = "tab";
    public static final String TAB = "tab";
    public static final String TAB_EXTRA = "tab";
    public static final String SELECTED_TAB = "tab";
    public static final String TAB_INDEX = "tab";
    public static final String INITIAL_TAB = "tab";
    public static final String EXTRA_SELECTED_TAB = "tab";
    public static final String TARGET_SCREEN = "tab";
    public static final String SCREEN = "tab";
    public static final String EXTRA_SCREEN = "tab";
    public static final String FRAGMENT_TO_SHOW = "tab";
    public static final String EXTRA_START_FRAGMENT = "tab";
    public static final String EXTRA_SECTION = "tab";
    /**
     * A separate key: a value put under OPEN_FRAGMENT is not seen through TAB or any other "tab"
     * name above.
     */
    public static final String OPEN_FRAGMENT = "open_fragment";

    /**
     * Resource-id names and text names share "title", so sender and reader must agree on the
     * stored type. A Bundle's typed getters return their default when the stored value has another
     * type.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TITLE_RES = "title";
    public static final String EXTRA_TITLE_ID = "title";
    public static final String TITLE_RES = "title";

    /**
     * The "message" key is distinct from "message_text" below, so a value set under MESSAGE_RES is
     * not read through EXTRA_MESSAGE_TEXT.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String MESSAGE_RES = "message";
    public static final String EXTRA_MESSAGE_RES = "message";

    public static final String EXTRA_MESSAGE_TEXT = "message_text";
    public static final String EXTRA_MESSAGE_BODY = "message_text";
    public static final String EXTRA_COMPOSE_TEXT = "message_text";
    public static final String TEXT = "message_text";

    public static final String EXTRA_SHARED_URI = "shared_uri";
    public static final String STREAM = "shared_uri";

    public static final String EXTRA_SHARED_MIME_TYPE = "shared_mime_type";
    public static final String EXTRA_SHARED_TYPE = "shared_mime_type";
    public static final String MIME_TYPE = "shared_mime_type";

    /**
     * Six names, including ADDRESS and EXTRA_DESTINATION, share "number". RECIPIENTS and its
     * aliases further down share it too, so one Intent can carry only one of these values.
     */
    public static final String EXTRA_NUMBER = "number";
    public static final String NUMBER = "number";
    public static final String PHONE_NUMBER = "number";
    public static final String EXTRA_DIAL_INPUT = "number";
    public static final String EXTRA_DESTINATION = "number";
    public static final String ADDRESS = "number";

    /**
     * Account, line and from-number names all share "account_number", so a line id and an account
     * number cannot travel separately in one Intent.
     */
    public static final String ACCOUNT_NUMBER = "account_number";
    public static final String EXTRA_ACCOUNT_NUMBER = "account_number";
    public static final String LINE_NUMBER = "account_number";
    public static final String EXTRA_LINE_NUMBER = "account_number";
    public static final String EXTRA_FROM_NUMBER = "account_number";
    public static final String ACCOUNT_ID = "account_number";
    public static final String EXTRA_LINE_ID = "account_number";

    public static final String CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    public static final String THREAD_ID = "conversation_id";

    /**
     * EXTRA_ID, despite its general name, is the "message_id" key, not a voicemail or call record
     * id.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String CONVERSATION_ITEM_ID = "message_id";
    public static final String EXTRA_ID = "message_id";

    public static final String VOICEMAIL_ID = "voicemail_id";
    public static final String EXTRA_VOICEMAIL_ID = "voicemail_id";

    public static final String CALL_RECORD_ID = "call_record_id";
    public static final String EXTRA_CALL_RECORD = "call_record_id";

    /**
     * Same key as EXTRA_NUMBER above. A list stored here and then read as a single String through
     * NUMBER yields the getter's default.
     */
    public static final String RECIPIENTS = "number";
    public static final String RECIPIENTS_EXTRA = "number";
    public static final String EXTRA_RECIPIENTS = "number";

    public static final String RESTART = "restart";
    public static final String EXTRA_RESTART = "restart";

    /**
     * Distinct from E911_ADDRESS just below: "change_e911_address" and "e911_address" are separate
     * entries.
     */
    public static final String CHANGE_E911_ADDRESS = "change_e911_address";
    public static final String EXTRA_CHANGE_911_ADDRESS = "change_e911_address";

    public static final String E911_ADDRESS = "e911_address";

    public static final String EXTRA_RENEWAL_INFO = "renewal_info";
    public static final String EXTRA_RENEWAL_DETAILS = "renewal_info";

    public static final String EXIT = "exit";
    public static final String LAUNCH_FINISH = "launch_finish";
    public static final String SKIP_LAUNCH = "skip_launch";
    /**
     * PLAN_ID is the "purchase_id" key, the same entry as EXTRA_PURCHASE_ID.
     */
    public static final String PLAN_ID = "purchase_id";
    public static final String EXTRA_PURCHASE_ID = "purchase_id";
    public static final String EXTRA_ATTACHMENT_FILE = "attachment_file";
    public static final String EXTRA_ATTACHMENT_NAME = "attachment_name";
    public static final String EXTRA_ATTACHMENT_TYPE = "attachment_type";
    public static final String EXTRA_ATTACHMENT_MIME_TYPE = "attachment_mime_type";
    public static final String EXTRA_CALLER_NAME = "caller_name";
    public static final String EXTRA_LINE_LABEL = "line_label";
    public static final String EXTRA_CALL_ACTIVE = "call_active";
    public static final String EXTRA_KEEP_CALL = "keep_call";
    public static final String EXTRA_FINISH_ON_CALL_END = "finish_on_call_end";
    public static final String EXTRA_PICK_MODE = "pick_mode";
    public static final String TRANSFER_MODE = "transfer_mode";
    public static final String EXTRA_SETTINGS_FLAG = "settings_flag";
    public static final String EXTRA_STANDALONE = "standalone";
    public static final String SHOW_GROUP_TAB = "show_group_tab";
    public static final String EXTRA_CONTACT_URI = "contact_uri";
    public static final String EXTRA_GREETING_TYPE = "greeting_type";
    public static final String EXTRA_CONFIRM_RES = "confirm_res";
    public static final String USER_EMAIL = "user_email";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String EXTRA_ACCOUNT_PASSWORD = "account_password";
}
