package app.support

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.s_2
import app.io.Segment
import app.logging.LogConfig
import com.obnedor.line2.Line2App
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The receiver passes through formatDateTime first. If that fails, it yields an empty string,
 * which then fails to parse here and also returns an empty string.
 */
fun String.formatUpdateDate() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    // The month name follows the default locale.
    val newFormat = SimpleDateFormat("MMM d,yyyy")
    return try {
        val originalDate = simpleDateFormat.parse(formatDateTime())
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logWCause(3, "Failed to convert update by date to MMM dd, yyyy ${ex.message}")
        return ""
    }
}

/**
 * Only the leading yyyy-MM-dd is read. The result is local midnight, with the time and
 * milliseconds all zero.
 */
fun String.formatUpdateDateTime() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    simpleDateFormat.timeZone = Calendar.getInstance().timeZone

    val newFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return try {
        val originalDate = simpleDateFormat.parse(this)
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logWCause(3, "Failed to convert update by date to yyyy MM dd ${ex.message}")
        return ""
    }
}

/**
 * Trailing text after the date is ignored by parse. Anything unparseable is logged and gives an
 * empty string.
 */
fun String.formatDateTime() : String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    simpleDateFormat.timeZone = Calendar.getInstance().timeZone

    val newFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    return try {
        val originalDate = simpleDateFormat.parse(this)
        newFormat.format(originalDate)
    } catch (ex: Exception) {
        LogConfig.logWCause(3, "Failed to convert date to yyyy-MM-dd HH:mm:ss.SSS ${ex.message}")
        return ""
    }
}

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@Throws(InterruptedException::class)
fun acquireSegment(): Segment? {
    // Waits on the Segment class monitor, so the caller must already hold it, or wait throws
    // IllegalMonitorStateException.
    val head = Segment.head()!!
    val next = Segment.next(head)
    val startNanos = System.nanoTime()
    val lock = Segment::class.java as Object
    if (next == null) {
        // Nothing queued: wait once, then hand back the head if the queue stayed idle long enough.
        lock.wait(Segment.idleTimeoutMillis())
        // Null means another call is needed. The head is returned only if the queue is still empty
        // and the full idle timeout has passed.
        return if (Segment.next(Segment.head()!!) == null && System.nanoTime() - startNanos >= Segment.idleTimeoutNanos()) {
            Segment.head()
        } else {
            null
        }
    }

    val waitNanos = Segment.remainingNanos(next, startNanos)
    if (waitNanos > 0L) {
        // The first node is not due yet, so wait for it.
        val waitMillis = waitNanos / 1_000_000L
        // The wait is split into whole milliseconds plus leftover nanoseconds. For example,
        // 2,500,000 ns waits 2 ms plus 500,000 ns.
        lock.wait(waitMillis, (waitNanos - 1_000_000L * waitMillis).toInt())
        // Returns null even after waking, because the queue may have changed during the wait.
        return null
    }

    // The first node is due: unlink it from the queue.
    Segment.setNext(Segment.head()!!, Segment.next(next))
    // Clearing the removed node's link stops it from still pointing into the queue.
    Segment.setNext(next, null)
    return next
}

/**
 * Formats the current time in the default time zone, to millisecond precision. A formatting
 * failure gives an empty string.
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

fun hasNotificationPermission(): Boolean {
    // Below API 33 this is false, and the permission is not checked.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            s_2.a(
                Line2App.getInstance(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
}


fun hasContactsPermission(): Boolean {
    // Contacts access needs both the read and the write permission.
    return s_2.a(
        Line2App.getInstance(),
        Manifest.permission.READ_CONTACTS
    ) == PackageManager.PERMISSION_GRANTED &&
            s_2.a(
                Line2App.getInstance(),
                Manifest.permission.WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
}


fun hasPhoneStatePermission(): Boolean {
    // From API 30 on, READ_PHONE_NUMBERS is required as well as READ_PHONE_STATE.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        (s_2.a(
            Line2App.getInstance(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED &&
                s_2.a(
                    Line2App.getInstance(),
                    Manifest.permission.READ_PHONE_NUMBERS
                ) == PackageManager.PERMISSION_GRANTED)
    } else s_2.a(
        Line2App.getInstance(),
        Manifest.permission.READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED
}


fun hasRecordAudioPermission(): Boolean {
    return s_2.a(
        Line2App.getInstance(),
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
}
