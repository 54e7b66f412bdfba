package app.database;

/**
 * The host of a RecentAdapter (the Recent tab's fragment).
 */
public interface RecentCallbacks {
}
