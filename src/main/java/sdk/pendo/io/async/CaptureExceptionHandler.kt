/*
 * Logs uncaught exceptions from CaptureScreenJob's coroutines, where this handler sits in the
 * coroutine context, by passing each exception to PendoLogger from a new coroutine on the main
 * dispatcher in that job's scope.
 */
package sdk.pendo.io.async

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sdk.pendo.io.logging.PendoLogger

class CaptureExceptionHandler(
    private val job: CaptureScreenJob
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        job.launch(Dispatchers.Main) {
            PendoLogger.e(exception)
        }
    }
}
