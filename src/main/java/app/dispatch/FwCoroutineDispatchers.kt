package app.dispatch

import app.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import net.cydalio.app.lib.ThreadPools

class FwCoroutineDispatchers(
    fwExecutors: ThreadPools
) : DispatcherProvider {
    override fun main(): CoroutineDispatcher = Dispatchers.Main
    override fun io(): CoroutineDispatcher = Dispatchers.IO
    /**
     * A getter, because a stored initializer here would read dbOperations before it is assigned,
     * since it is declared further down. Default work therefore runs on the database executor.
     */
    override fun defaultDispatcher(): CoroutineDispatcher =
        dbOperations

    override fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
    /**
     * Each dispatcher wraps its executor without owning a separate pool. Closing is left to
     * whoever owns ThreadPools.
     */
    val apiCall: CoroutineDispatcher = fwExecutors.fwApiCallExecutorService.asCoroutineDispatcher()
    val fileHandling: CoroutineDispatcher = fwExecutors.fileHandlingExecutorService.asCoroutineDispatcher()
    val dbOperations: CoroutineDispatcher = fwExecutors.fwDbOperationsExecutorService.asCoroutineDispatcher()
}
