/*
 * Replays persisted RFI calls: deleteById takes a record from the callback, sends the request its
 * API event names, and hands the result back to persistFromRemote. Get, create, update and
 * reassign map the returned Rfi with RemoteModelResultMapper through the shared helper. Delete has
 * no body, so it maps with EmptyResultMapper through ApiCallHandler directly. List fetching is
 * supplied to the SyncFetcher base via fetchFunction.
 */
package sync

import api.RfiApi
import app.network.SyncResult
import app.sync2.JsonString
import java.util.UUID
import kotlin.jvm.functions.Function3
import net.cydalio.models.Rfi
import net.cydalio.models.remoteModels.RemoteRfi
import retrofit2.Call

class RfiRepository(deps: AppDependencies, callback: RfiRepository.Callback) : SyncFetcher<Rfi, RemoteRfi, RfiRepository.Callback>(deps, callback), PersistedCallStore<RemoteRfi> {
    interface Callback : SyncFetcher.Callback<Rfi, RemoteRfi>

    private val rfiApi: RfiApi = super.getService(RfiApi::class)
    private val dispatcher = ApiCallHelper(dateTimeFormatter)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        /**
         * Throws on a null id; otherwise the callback resets that project.
         */
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // An unknown id returns before any request is sent.
        val remoteModel = callback.findRemoteModel(remoteModelId)
            ?: return
        // Exhaustive over the five events with no else, so adding an event breaks compilation
        // until a branch is added.
        val newData = when (remoteModel.apiEvent) {
            RemoteRfi.ApiEvent.GET -> {
                fetchRfi(remoteModel)
            }
            RemoteRfi.ApiEvent.UPDATE -> {
                updateRfi(remoteModel)
            }
            RemoteRfi.ApiEvent.POST -> {
                createRfi(remoteModel)
            }
            RemoteRfi.ApiEvent.DELETE -> {
                deleteRfi(remoteModel)
            }
            RemoteRfi.ApiEvent.REASSIGN -> {
                reassignRfi(remoteModel)
            }
        }
        callback.persistFromRemote(newData)
    }

    private fun reassignRfi(remoteRfi: RemoteRfi): SyncResult.RemoteModelResult<Rfi, RemoteRfi> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<Rfi, RemoteRfi>(remoteRfi)
            val mapper = RemoteModelResultMapper<Rfi, RemoteRfi>(remoteRfi)
            // Sends the stored JSON to the record's project and RFI ids; a null jsonString throws
            // inside the lambda.
            val call = WrappedApiCall<Rfi>(remoteRfi) { rfiApi.reassignRfi(remoteRfi.projectId, remoteRfi.rfiId, JsonString(remoteRfi.jsonString!!))
            }
            execute(call, mapper, errorHandler)
        }
    }

    private fun fetchRfi(remoteRfi: RemoteRfi): SyncResult.RemoteModelResult<Rfi, RemoteRfi> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<Rfi, RemoteRfi>(remoteRfi)
            val mapper = RemoteModelResultMapper<Rfi, RemoteRfi>(remoteRfi)
            // Get and delete send no body, so they are the paths that work without stored JSON.
            val call = WrappedApiCall<Rfi>(remoteRfi) { rfiApi.getRfi(remoteRfi.projectId, remoteRfi.rfiId) }
            execute(call, mapper, errorHandler)
        }
    }

    private fun createRfi(remoteRfi: RemoteRfi): SyncResult.RemoteModelResult<Rfi, RemoteRfi> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<Rfi, RemoteRfi>(remoteRfi)
            val mapper = RemoteModelResultMapper<Rfi, RemoteRfi>(remoteRfi)
            // Only the project id addresses the request; a null jsonString throws inside the
            // lambda.
            val call = WrappedApiCall<Rfi>(remoteRfi) { rfiApi.createRfi(remoteRfi.projectId, JsonString(remoteRfi.jsonString!!)) }
            execute(call, mapper, errorHandler)
        }
    }

    private fun updateRfi(remoteRfi: RemoteRfi): SyncResult.RemoteModelResult<Rfi, RemoteRfi> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<Rfi, RemoteRfi>(remoteRfi)
            val mapper = RemoteModelResultMapper<Rfi, RemoteRfi>(remoteRfi)
            val call = WrappedApiCall<Rfi>(remoteRfi) { rfiApi.updateRfi(remoteRfi.projectId, remoteRfi.rfiId, JsonString(remoteRfi.jsonString!!)) }
            execute(call, mapper, errorHandler)
        }
    }

    private fun deleteRfi(remoteRfi: RemoteRfi): SyncResult.RemoteModelResult<Rfi, RemoteRfi> {
        return with(dispatcher) {
            val errorHandler = createErrorHandler<Rfi, RemoteRfi>(remoteRfi)
            val call = WrappedApiCall<Void>(remoteRfi) { rfiApi.deleteRfi(remoteRfi.projectId, remoteRfi.rfiId) }
            // Delete returns no body, so the result carries a null payload but still the record
            // and the success flag.
            ApiCallHandler(this.formatter, call, EmptyResultMapper<Rfi, RemoteRfi>(remoteRfi), errorHandler).execute()
        }
    }

    /**
     * Bound to the list endpoint, whose three parameters match the base class's fetch signature.
     */
    override val fetchFunction: (UUID, String, Boolean) -> Call<List<Rfi>>
        get() = rfiApi::getRfis
}
