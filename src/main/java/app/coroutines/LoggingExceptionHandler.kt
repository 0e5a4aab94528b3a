/*
 * A coroutine exception handler that only writes the exception's string form to the logger.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import net.cydalio.logger.Lumber
import kotlin.coroutines.CoroutineContext

class LoggingExceptionHandler : CoroutineExceptionHandler {
    /**
     * Registering under this key lets the coroutine context find it as its handler.
     */
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Lumber.logMessage("Coroutine exception: $exception")
    }
}
