/*
 * Captures a screen in two stages. First, the view hierarchy is serialized to JSON off the main
 * thread. Then a bitmap capture is requested with this object as its callback. When the bitmap
 * arrives, it is saved together with the stored JSON, and the listener is told the capture is
 * complete. Coroutines run in a main-dispatcher scope backed by a SupervisorJob, so one failed
 * capture does not cancel the others, and uncaught failures go to CaptureExceptionHandler.
 */
package sdk.pendo.io.async

import android.app.Activity
import android.graphics.Bitmap
import android.view.View

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

import sdk.pendo.io.PendoInternal
import sdk.pendo.io.capture.BitmapCaptureCallback
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.screenshot.ScreenshotSaver
import sdk.pendo.io.views.ViewTreeSerializer

class CaptureScreenJob(
    private var listener: CaptureListener,
) : CoroutineScope, BitmapCaptureCallback {

    /**
     * Set by the background step before the capture is requested, and read when the bitmap
     * arrives. Once serialization has run, it holds an empty array rather than null.
     */
    private var json: JSONArray? = null
    private var job: Job = SupervisorJob()
    private val exceptionHandler = CaptureExceptionHandler(this)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + exceptionHandler

    /**
     * Starts the screen capture process asynchronously and returns its job.
     */
    fun startCapture(activity: Activity, rootViews: HashSet<View>): Job {
        return launch {
            captureInBackground(activity, rootViews)
        }
    }

    /**
     * Extracts the view hierarchy JSON on a background dispatcher,
     * then requests the bitmap capture with this job as callback.
     */
    private suspend fun captureInBackground(activity: Activity, rootViews: HashSet<View>) {
        withContext(Dispatchers.IO) {
            try {
                PendoInternal.getCaptureManager().prepare()

                val extractedJson = ViewTreeSerializer.serialize(rootViews, true)
                
                json = extractedJson ?: JSONArray()

                PendoInternal.getCaptureManager().capture(activity, this@CaptureScreenJob)
            } catch (exception: Exception) {
                PendoLogger.e(exception, "Screen capture background operation")
            }
        }
    }

    private fun saveScreenshot(bitmap: Bitmap) {
        ScreenshotSaver.save(json, bitmap)
    }

    private fun notifyListener() {
        listener.onCaptureComplete()
    }

    override fun onBitmapCaptured(capturedBitmap: Bitmap) {
        saveScreenshot(capturedBitmap)
        notifyListener()
    }
}
