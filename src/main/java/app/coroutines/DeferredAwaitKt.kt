/*
 * Awaits a Deferred, turning any exception into a logged null result plus an onError callback.
 */
package app.coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive
import net.cydalio.logger.Lumber
import kotlin.coroutines.coroutineContext

suspend fun <T> Deferred<T>.awaitOrLog(onError: (Exception) -> Unit = {}): T? =
    try {
        await()
    } catch (e: Exception) {
        // Throws if this coroutine itself was cancelled, so cancellation still propagates.
        coroutineContext.ensureActive()
        Lumber.logException(e)
        onError(e)
        null
    }
