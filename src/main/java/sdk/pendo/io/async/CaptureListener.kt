/*
 * Callback that a capture job calls after saving a screenshot.
 */
package sdk.pendo.io.async

interface CaptureListener {
    fun onCaptureComplete()
}
