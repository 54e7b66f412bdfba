/*
 * Standalone helpers: a manufacturer test, selection building, closing with suppression, delayed
 * scheduling, a segment lookup and an include/exclude filter; they share no state.
 */
package app.util

import android.os.Build
import app.coroutines.ClientSocketObserver
import app.coroutines.DelayProvider
import app.exceptions.addSuppressed
import app.io.SegmentedBytes
import app.selection.Selection
import java.io.Closeable
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Lowercasing with Locale.ENGLISH keeps the comparison independent of the device language.
 */
fun isLgeOrSamsung(): Boolean {
    val manufacturer = Build.MANUFACTURER
    return manufacturer.lowercase(Locale.ENGLISH) == "lge" || manufacturer.lowercase(Locale.ENGLISH) == "samsung"
}

/**
 * Returns null only when there is no deselection and the selection is null or empty; otherwise
 * Selection.of decides.
 */
fun <T : Any> selectionOf(selection: Set<T>?, deselection: Set<T>?): Selection<T>? {
    if (deselection == null) {
        if (selection == null || selection.isEmpty()) {
            return null
        }
    }
    return Selection.of(selection, deselection)
}

fun closeQuietly(closeable: Closeable?, cause: Throwable?) {
    if (closeable == null) {
        return
    }
    // With no cause a close failure propagates; with one it is attached to the cause as
    // suppressed, so the original error is kept.
    if (cause == null) {
        closeable.close()
        return
    }
    try {
        closeable.close()
    } catch (throwable: Throwable) {
        addSuppressed(cause, throwable)
    }
}

fun scheduleDelayed(time: Long, runnable: Runnable, context: CoroutineContext): ClientSocketObserver {
    return DelayProvider.current().scheduleAfter(time, runnable, context)
}

fun SegmentedBytes.binarySearchIndex(offset: Int): Int {
    val offsets = directory()
    // Example: directory values 3, 7, 10 and offset 5 give target 6; the search ends with low 1,
    // the second segment.
    val target = offset + 1
    var high = segments().size - 1
    var low = 0
    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = offsets[mid]
        if (midVal < target) low = mid + 1
        else if (midVal > target) high = mid - 1
        else return mid
    }
    // Not found: the insertion point is the index of the segment holding the offset.
    return low
}

fun isAllowed(item: Any?, include: Collection<*>?, exclude: Collection<*>?): Boolean {
    if (include == null && exclude == null) {
        return false
    }
    if (exclude == null) {
        return if (include == null) false else include.contains(item)
    }
    if (include == null) {
        return !exclude.contains(item)
    }
    // When both collections are given, an included item passes even if excluded, so an item in
    // both returns true.
    return !exclude.contains(item) || include.contains(item)
}
