/*
 * The singleton's constructor posts the installer to a background thread. Scanning, or the
 * onLine2Scanned and onLine2BellScanned shortcuts, ends in onScanCompleted, which saves each
 * file's Uri under its default key and caches its title. Lookups then try the line's own stored
 * value first and fall back to those defaults.
 */
package com.obnedor.line2.util;

import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import app.database.AppPreferences;
import com.obnedor.line2.Line2App;

/**
 * Installs the app's ringtone and message sound on shared storage once (SoundFileInstaller), keeps
 * their media Uris as the defaults, and gives each line's ringtone and message sound: the line's
 * own choice or else the default.
 */
public final class RingtoneHelper implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * These keys hold the default Uri strings that onScanCompleted writes and the lookups fall
     * back to.
     */
    public static final String defaultRingtoneKey = RingtoneHelper.class.getName() + ".DEFAULT_RINGTONE";
    public static final String smsSoundKey = RingtoneHelper.class.getName() + ".DEFAULT_SMS_SOUND";
    private static RingtoneHelper instance;
    final File ringtonesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
    final File ringtoneFile = new File(ringtonesDir, "Line2.ogg");
    final File notificationsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
    final File bellFile = new File(notificationsDir, "Line2 Bell.ogg");
    /**
     * Cached titles of the defaults; null until the matching update method runs, or when no
     * ringtone can be made from the stored Uri.
     */
    private String ringtoneTitle;
    private String smsSoundTitle;

    private RingtoneHelper() {
        // Field initializers run before this body, so the installer always sees the file fields
        // already set.
        Line2App.postToBackground(new SoundFileInstaller(this));
    }

    public static synchronized RingtoneHelper getInstance() {
        if (instance == null) {
            instance = new RingtoneHelper();
        }
        return instance;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Paths are compared as absolute path strings; a scan of any other file changes nothing.
        if (path.equals(this.ringtoneFile.getAbsolutePath())) {
            AppPreferences.getInstance().saveString(defaultRingtoneKey, String.valueOf(uri));
            updateRingtoneTitle(this);
        } else if (path.equals(this.bellFile.getAbsolutePath())) {
            AppPreferences.getInstance().saveString(smsSoundKey, String.valueOf(uri));
            updateBellTitle(this);
        }
    }

    final void onLine2Scanned() {
        // Feeds a file: Uri for the ringtone straight into the same handler, with no media scan.
        onScanCompleted(this.ringtoneFile.getAbsolutePath(), Uri.fromFile(this.ringtoneFile));
    }

    final void onLine2BellScanned() {
        onScanCompleted(this.bellFile.getAbsolutePath(), Uri.fromFile(this.bellFile));
    }

    static void updateRingtoneTitle(RingtoneHelper helper) {
        helper.ringtoneTitle = titleOf(AppPreferences.getInstance().getRawPreference(defaultRingtoneKey));
    }

    static void updateBellTitle(RingtoneHelper helper) {
        helper.smsSoundTitle = titleOf(AppPreferences.getInstance().getRawPreference(smsSoundKey));
    }

    private static String titleOf(String uri) {
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(Line2App.getInstance(), Uri.parse(uri));
        return ringtone == null ? null : ringtone.getTitle(Line2App.getInstance());
    }

    private static Uri uriOf(String key, String defaultKey, String accountNumber) {
        // The line's own choice wins; only when it is null does the default key apply, and with
        // neither the result is null.
        String uri = AppPreferences.getInstance().getAccountValue(key, accountNumber);
        if (uri == null) {
            uri = AppPreferences.getInstance().getRawPreference(defaultKey);
        }
        return uri == null ? null : Uri.parse(uri);
    }

    public final Uri getRingtoneUri(String accountNumber) {
        return uriOf("Ringtone", defaultRingtoneKey, accountNumber);
    }

    public final Uri getSmsSoundUri(String accountNumber) {
        return uriOf("SMS Sound", smsSoundKey, accountNumber);
    }

    public final String getRingtoneTitle(String accountNumber) {
        String own = AppPreferences.getInstance().getAccountValue("Ringtone", accountNumber);
        // A line's own sound is looked up afresh on each call, while the default comes from the
        // cached title.
        return own != null ? titleOf(own) : this.ringtoneTitle;
    }

    public final String getSmsSoundTitle(String accountNumber) {
        String own = AppPreferences.getInstance().getAccountValue("SMS Sound", accountNumber);
        return own != null ? titleOf(own) : this.smsSoundTitle;
    }

    public static Ringtone getRingtone(String accountNumber) {
        // The first call anywhere builds the singleton and so starts the installer.
        Uri uri = getInstance().getRingtoneUri(accountNumber);
        return uri == null ? null : RingtoneManager.getRingtone(Line2App.getInstance(), uri);
    }
}
