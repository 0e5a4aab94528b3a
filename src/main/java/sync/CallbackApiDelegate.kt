/*
 * Provides the shared batch-fetch step for delegates whose data sits behind an
 * ApiDelegateCallback. getPendingState reads the sync state for the user and region, then runs the
 * subclass's fetch function from the last sync time. It wraps the models with the new first-sync
 * flag and last-synced time into BackendSynced and applies that through the callback. It returns
 * whether more results remain, plus the count. Persisted-call lookup is passed straight to the
 * callback.
 */
package sync

import app.network.SyncResult
import app.cydalio.view.SyncInfo
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter
import retrofit2.Call
import java.util.UUID
import kotlin.reflect.KClass

abstract class CallbackApiDelegate<M : Any, RM : RemoteModel<*>, C : CallbackApiDelegate.ApiDelegateCallback<M, RM>>(
    private val deps: AppDependencies,
    private val callback: C
) : PersistedCallStore<RM> {
    interface ApiDelegateCallback<M : Any, RM : RemoteModel<*>> {
        fun getRemoteModel(remoteModelId: UUID): RM?
        fun applyNewData(newDataFromRemote: SyncResult.BackendSynced<out M>)
        fun persistFromRemote(
            newDataFromRemote: SyncResult.RemoteModelResult<out M, out RM>
        )

        fun getSyncState(userId: Long, region: TargetBackend): SyncInfo
        fun findTopPersistedApiCall(): RM?
        fun notifyDataReset()
    }

    protected fun <E : Any> getService(clazz: KClass<E>): E = deps.settings.getService(clazz.java)

    abstract fun getFetchFunction(): (modifiedSince: String, targetRegion: TargetBackend, isFirstSync: Boolean) -> Call<List<M>>

    /**
     * This is open so a subclass can supply a different callback; every method here goes through
     * it rather than the field.
     */
    protected open fun getCallback(): C = callback

    protected val dateTimeFormatter: DateTimeFormatter
        get() = deps.isoDateTimeFormatter

    protected val userId: Long
        get() = deps.appLibrary.getUser()!!.id

    final override fun findTopPersistedApiCall(): RM? = getCallback().findTopPersistedApiCall()

    final override fun getPendingState(
        idOfProjectThisMayBelongTo: UUID?,
        regionThisMayBelongTo: TargetBackend?
    ): Pair<Boolean, Int> {
        // A missing region is logged and replaced with TargetBackend.US.
        val targetBackend = regionThisMayBelongTo ?: run {
            Lumber.i("Expected region to be passed, but was null")
            TargetBackend.US
        }

        val syncInfo = getCallback().getSyncState(userId, targetBackend)

        // A null result from the fetch makes the method return (false, 0) before any data is
        // applied.
        val headResponse = executeImpromptuBatchFetchCall<M>(dateTimeFormatter) {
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

        // The data is applied before the pair is returned. For example, a response parsed as
        // having more results with a count of 40 returns (true, 40).
        getCallback().applyNewData(backendSynced)

        return hasMoreResults to count
    }
}
