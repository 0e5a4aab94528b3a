package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts a block in the given scope (the scope's own dispatcher and error handling apply).
 */
object CoroutineLaunchers {
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)

    fun launchTask(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)
}

/**
 * Starts [block] in this scope; a failure of it goes to [onError] instead of the scope's handler.
 */
fun CoroutineScope.launch(onError: (Throwable) -> Unit, block: suspend CoroutineScope.() -> Unit): Job =
    launch(CoroutineExceptionHandler { _, t -> onError(t) }, block = block)
