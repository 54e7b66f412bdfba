/*
 * Converts date strings between yyyy-MM-dd, a millisecond timestamp form and a short
 * month-day-year form, and checks runtime permissions and call state through the application
 * instance. Each converter builds fresh SimpleDateFormat objects, so they share no formatter
 * state; on any failure they log and return an empty string.
 */
@file:JvmName("CallStateChecker")

package app.support

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.logging.LogConfig
import com.obnedor.line2.Line2App
import com.obnedor.line2.calls.CallStateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Normalizes the receiver through formatDateTime first, so the receiver must be yyyy-MM-dd; a
 * failed normalization gives an empty string whose parse then throws, so the result is empty here
 * too. The month abbreviation follows the default locale.
 */
fun String.formatUpdateDate() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    val newFormat = SimpleDateFormat("MMM d,yyyy")
    return try {
        val originalDate = simpleDateFormat.parse(formatDateTime())
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logByLevel(3, "Failed to convert update by date to MMM dd, yyyy ${ex.message}")
        return ""
    }
}

fun String.formatUpdateDateTime() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    // Parsing in the device's current zone makes the date midnight local time, which the
    // default-zone output formatter renders with a zero time part.
    simpleDateFormat.timeZone = Calendar.getInstance().timeZone

    val newFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return try {
        val originalDate = simpleDateFormat.parse(this)
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logByLevel(3, "Failed to convert update by date to yyyy MM dd ${ex.message}")
        return ""
    }
}

/**
 * Same conversion as formatUpdateDateTime, differing only in its log text; a yyyy-MM-dd input
 * comes back with a time of 00:00:00.000.
 */
fun String.formatDateTime() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    simpleDateFormat.timeZone = Calendar.getInstance().timeZone

    val newFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return try {
        val originalDate = simpleDateFormat.parse(this)
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logByLevel(3, "Failed to convert date to yyyy-MM-dd HH:mm:ss.SSS ${ex.message}")
        return ""
    }
}

/**
 * Formats the current moment as yyyy-MM-dd HH:mm:ss.SSS in the device zone, returning an empty
 * string if formatting throws.
 */
fun currentTimestamp() : String {
    val packageName = LogConfig.packageName
    val timeZone = Calendar.getInstance().timeZone
    val actualDate = Date()
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    simpleDateFormat.timeZone = timeZone
    return try {
        simpleDateFormat.format(actualDate)
    } catch (ex: Exception) {
        ""
    }
}

/**
 * Below API 33 the grant is not checked and false is returned.
 */
fun hasNotificationPermission(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                Line2App.getInstance(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
}


/**
 * True only when both the read and write contact grants are held.
 */
fun hasContactsPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        Line2App.getInstance(),
        Manifest.permission.READ_CONTACTS
    ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                Line2App.getInstance(),
                Manifest.permission.WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
}


fun hasPhoneStatePermission(): Boolean {
    // From API 30 the phone-number grant is required as well as the phone-state grant.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        (ContextCompat.checkSelfPermission(
            Line2App.getInstance(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    Line2App.getInstance(),
                    Manifest.permission.READ_PHONE_NUMBERS
                ) == PackageManager.PERMISSION_GRANTED)
    } else ContextCompat.checkSelfPermission(
        Line2App.getInstance(),
        Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED
}


fun hasRecordAudioPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        Line2App.getInstance(),
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Each alias here forwards to one permission check, so changing a check changes every alias built
 * on it.
 */
fun canReadContacts(): Boolean = hasContactsPermission()

fun isEnabled(): Boolean = hasContactsPermission()

fun canReadCallState(): Boolean = hasPhoneStatePermission()

fun shouldTrackRinging(): Boolean = hasPhoneStatePermission()

fun isCellularCallPossible(): Boolean = hasPhoneStatePermission()

fun canPlaceCall(): Boolean = hasRecordAudioPermission()

fun canShowInCallScreen(): Boolean = hasRecordAudioPermission()

fun isReady(): Boolean = hasRecordAudioPermission()

fun isInCall(): Boolean = CallStateHelper.isInCall()

fun isIdle(): Boolean = CallStateHelper.isIdle()
