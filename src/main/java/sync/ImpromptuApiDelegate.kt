/*
 * Fetches batches for data held only in a RegionalDataStore, with no queue of persisted calls.
 * getPendingState follows the same steps as CallbackApiDelegate, but it reads and writes sync
 * state through the store's fetchRegionalData and applyNewData. Both persisted-call operations
 * throw UnsupportedOperationException. deleteByProject clears the whole store.
 */
package sync

import app.network.SyncResult
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import java.util.UUID
import kotlin.reflect.KClass

/**
 * An api delegate that supports api calls without the ability to persist them.
 */
abstract class ImpromptuApiDelegate<T : Any, C: RegionalDataStore<in T>, R : RemoteModel<*>>(
    private val deps: AppDependencies,
    private val callback: C
) : PersistedCallStore<R> {

    /**
     * Invalidates the whole store whatever the project id is, including null.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.invalidate()
    }

    protected fun <E : Any> getService(clazz: KClass<E>): E = deps.settings.getService(clazz.java)

    protected abstract fun getFetchFunction(): (modifiedSince: String, targetRegion: TargetBackend, isFirstSync: Boolean) -> Call<List<T>>

    protected val dateTimeFormatter: DateTimeFormatter
        get() = deps.isoDateTimeFormatter

    protected val userId: Long
        get() = deps.appLibrary.getUser()!!.id

    /**
     * Callers must not ask this delegate for queued calls; it always throws.
     */
    override fun findTopPersistedApiCall(): R =
        throw UnsupportedOperationException("Impromptu API delegate can't deal with persisted calls")

    override fun getPendingState(
        idOfProjectThisMayBelongTo: UUID?,
        regionThisMayBelongTo: TargetBackend?
    ): Pair<Boolean, Int> {
        val targetBackend = regionThisMayBelongTo ?: run {
            Lumber.i("Expected region to be passed, but was null")
            TargetBackend.US
        }

        // Supplies the lastSyncTime and isFirstSyncComplete used to build the fetch, plus the info
        // passed back in BackendSynced.
        val syncInfo = callback.fetchRegionalData(userId, targetBackend)

        val headResponse = executeImpromptuBatchFetchCall<T>(dateTimeFormatter) {
            // The fetch starts from the stored last sync time as printed by the ISO formatter. A
            // null response yields (false, 0) and leaves the store untouched.
            getFetchFunction()(dateTimeFormatter.print(syncInfo.lastSyncTime), targetBackend, syncInfo.isFirstSyncComplete)
        } ?: return false to 0

        val (hasMoreResults, count) = headResponse.parseHasMoreAndCount()

        val backendSynced = SyncResult.BackendSynced(
            headResponse.models,
            userId,
            syncInfo.determineFirstSyncComplete(hasMoreResults),
            targetBackend,
            syncInfo,
            headResponse.parseLastSyncedAt(dateTimeFormatter)
        )

        callback.applyNewData(backendSynced)

        return hasMoreResults to count
    }

    override fun deleteById(remoteModelId: UUID) {
        throw UnsupportedOperationException("Impromptu API delegate can't deal with persisted calls")
    }
}
