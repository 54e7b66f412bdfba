/*
 * Removes and returns the first node after Segment.head() once Segment.remainingNanos reports it
 * due; otherwise it waits on the Segment class monitor. A null result tells the caller to check
 * again. The head itself comes back only after a full idle timeout with nothing queued, which lets
 * a calling loop tell idling from a due node.
 */
package app.support

import app.io.Segment

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@Throws(InterruptedException::class)
fun acquireSegment(): Segment? {
    // Waits on the Segment class monitor, so the caller must already hold it, or wait throws
    // IllegalMonitorStateException.
    val head = Segment.head()!!
    val next = Segment.next(head)
    // Read before any wait, so the idle check and remainingNanos both measure from one start.
    val startNanos = System.nanoTime()
    // The cast to Object exposes wait, which Kotlin's Any lacks; this is what the suppression
    // above allows.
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
