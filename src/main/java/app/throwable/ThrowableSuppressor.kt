/*
 * Attaches exception to cause as suppressed via the reflected method.
 */
package app.throwable

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
