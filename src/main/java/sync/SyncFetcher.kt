/*
 * Shared base for per-type sync classes. It reads a project's sync state from the callback, calls
 * the subclass's list request with the last sync time, and gives the parsed models and updated
 * sync markers back to the callback. Persisted-call lookup is forwarded straight to the callback,
 * and getPendingState ignores the region and calls fetchPendingState. Subclasses provide
 * fetchFunction, and the protected helpers give them services, the ISO formatter and the user id.
 */
package sync

import app.sync3.ProjectRemoteDataHandler
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.models.remoteModels.RemoteModel
import app.network.SyncResult
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import app.remote.RemoteDataObserver
import retrofit2.Call
import app.cydalio.view.SyncInfo
import java.util.UUID
import kotlin.reflect.KClass

abstract class SyncFetcher<M : Any, RM : RemoteModel<*>, out C : SyncFetcher.Callback<M, RM>>(
    private val deps: AppDependencies,
    protected val callback: C
) : PersistedCallStore<RM> {
    final override fun findTopPersistedApiCall(): RM? = callback.findTopPersistedApiCall()

    final override fun getPendingState(idOfProjectThisMayBelongTo: UUID?, regionThisMayBelongTo: TargetBackend?) =
        fetchPendingState(idOfProjectThisMayBelongTo)

    protected fun <E : Any> getService(clazz: KClass<E>): E {
        return deps.settings.getService(clazz.java)
    }

    protected val dateTimeFormatter: DateTimeFormatter
        get() = deps.isoDateTimeFormatter

    protected fun dateFormatter(): DateTimeFormatter = dateTimeFormatter

    /**
     * Arguments are project id, last sync time printed with the ISO formatter, and whether the
     * first sync is complete.
     */
    abstract val fetchFunction: (UUID, String, Boolean) -> Call<List<M>>

    /**
     * Requires a logged-in user; if getUser returns null, reading this throws
     * NullPointerException.
     */
    protected val userId: Long
        get() = deps.appLibrary.getUser()!!.id

    open fun fetchPendingState(projectId: UUID?): Pair<Boolean, Int> {
        // A null project id skips the fetch and reports no more pages and zero models.
        projectId ?: return false to 0

        val syncInfo = callback.getSyncState(forProjectId = projectId)

        // If the batch call yields no response, the method returns (false, 0) and handleRemoteData
        // is not called.
        val response = executeImpromptuBatchFetchCall<M>(dateTimeFormatter) {
            fetchFunction(
                projectId,
                dateTimeFormatter.print(syncInfo.lastSyncTime),
                syncInfo.isFirstSyncComplete
            )
        } ?: return false to 0

        val (hasMore, modelCount) = response.parseHasMoreAndCount()
        val isFirstSyncComplete = syncInfo.determineFirstSyncComplete(hasMore)
        var lastSyncedAt = response.parseLastSyncedAt(dateTimeFormatter)
        var isCatchUpSyncComplete = syncInfo.isCatchUpSyncComplete

        val lastCatchUpSyncedAt = callback.getLastSyncedAt(projectId)

        // The stored time replaces the header time only when the first sync is complete but
        // catch-up is not. Example: stored 10:00 and header 12:00 give lastSyncedAt 10:00 and mark
        // catch-up complete. With nothing stored, the header time is kept. Every other case leaves
        // both values unchanged.
        when (isFirstSyncComplete) {
            true -> {
                when (isCatchUpSyncComplete) {
                    true -> {

                    }

                    false -> {
                        lastSyncedAt = lastCatchUpSyncedAt ?: lastSyncedAt
                        isCatchUpSyncComplete = true
                    }
                }
            }

            false -> {
            }
        }

        val result = SyncResult.ModelsSynced(
            response.models,
            projectId,
            userId,
            isFirstSyncComplete,
            isCatchUpSyncComplete,
            syncInfo,
            lastSyncedAt
        )

        callback.handleRemoteData(result)

        // Returns the has-more flag and page size from the headers, so a caller can tell whether
        // another page remains.
        return hasMore to modelCount
    }

    interface Callback<M, RM : RemoteModel<*>> : ProjectRemoteDataHandler<M>,
        RemoteDataObserver<M, RM> {
        fun findRemoteModel(remoteModelId: UUID): RM?
        fun getLastSyncedAt(projectId: UUID): DateTime?
        fun getSyncState(forProjectId: UUID): SyncInfo
        fun findTopPersistedApiCall(): RM?
    }
}
