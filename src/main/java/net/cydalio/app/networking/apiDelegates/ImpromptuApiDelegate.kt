/*
 * Base for delegates that pull a project's data from the server in pages on request, instead of
 * replaying queued calls. getPendingState runs fetchBatch, which reads the project's sync state
 * from the callback store and calls the subclass's batch function with the last sync time printed
 * by the shared ISO formatter. It then hands the parsed models and updated sync flags back to the
 * store through handleRemoteData. The returned pair reports whether more pages remain and the
 * parsed count. Persisted-call operations throw, and deleting by project resets the store's data
 * for that project.
 */
package net.cydalio.app.networking.apiDelegates

import app.network.SyncResult
import java.util.UUID
import kotlin.reflect.KClass
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import sync.AppDependencies
import sync.PersistedCallStore
import sync.ProjectDataStore
import sync.executeImpromptuBatchFetchCall
import sync.parseHasMoreAndCount
import sync.parseLastSyncedAt

/**
 * Fetches project data on demand; it never handles persisted API calls.
 */
abstract class ImpromptuApiDelegate<T : Any, C, R : RemoteModel<*>>(private val deps: AppDependencies, protected val callback: C)
    : PersistedCallStore<R>
        where C : ProjectDataStore<in T> {

    protected val dateFormatter: DateTimeFormatter
        get() = deps.isoDateTimeFormatter

    /**
     * Requires a signed-in user: with none, the !! throws NullPointerException.
     */
    protected val userId: Long
        get() = deps.appLibrary.getUser()!!.id

    protected fun <T : Any> createApi(clazz: KClass<T>): T {
        return deps.settings.getService(clazz.java)
    }

    /**
     * A null project id throws before the store is touched.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    /**
     * projectId must be non-null. If executeImpromptuBatchFetchCall yields null, this returns
     * (false, 0) and leaves the store unchanged.
     */
    fun fetchBatch(projectId: UUID?): Pair<Boolean, Int> {
        val syncInfo = callback.getSyncState(projectId!!)
        val response = executeImpromptuBatchFetchCall<T>(dateFormatter) {
            // The arguments are the project id, the last sync time as an ISO string, and whether
            // the first sync is already complete.
            getBatchFunction()(projectId, dateFormatter.print(syncInfo.lastSyncTime), syncInfo.isFirstSyncComplete)
        } ?: return false to 0
        val (hasMore, count) = response.parseHasMoreAndCount()
        val firstSyncComplete = syncInfo.determineFirstSyncComplete(hasMore)

        var lastSyncedAt = response.parseLastSyncedAt(dateFormatter)

        var catchUpSyncComplete = syncInfo.isCatchUpSyncComplete
        // Read before handleRemoteData runs, so it still holds the time saved by the previous
        // sync.
        val previousLastSyncTime = callback.getLastSyncedAt(projectId)
        // Trace: firstSyncComplete true and catch-up false marks catch-up done and keeps the
        // stored previous time, using the server's value only when none is stored.
        if (firstSyncComplete && !catchUpSyncComplete) {
            // Transitioning to catch-up first sync. Get previous sync time
            catchUpSyncComplete = true
            lastSyncedAt = previousLastSyncTime ?: lastSyncedAt
        }

        val result: SyncResult.ModelsSynced<T> = SyncResult.ModelsSynced(response.models, projectId, userId, firstSyncComplete, catchUpSyncComplete, syncInfo, lastSyncedAt)
        // The store receives the models and sync flags before the page result is returned.
        callback.handleRemoteData(result)
        return hasMore to count
    }

    override fun getPendingState(idOfProjectThisMayBelongTo: UUID?, regionThisMayBelongTo: TargetBackend?): Pair<Boolean, Int> {
        return fetchBatch(idOfProjectThisMayBelongTo)
    }

    /**
     * The three parameters match the order in which fetchBatch passes its arguments.
     */
    protected abstract fun getBatchFunction(): ((UUID, String, Boolean) -> Call<List<T>>)

    /**
     * This delegate keeps no queued calls, so both persisted-call methods throw instead of
     * returning null or doing nothing.
     */
    override fun findTopPersistedApiCall(): R? {
        throw UnsupportedOperationException("Impromptu API delegate can't deal with persisted calls")
    }

    override fun deleteById(remoteModelId: UUID) {
        throw UnsupportedOperationException("Impromptu API delegate can't deal with persisted calls")
    }
}
