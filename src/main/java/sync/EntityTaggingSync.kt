/*
 * Replays stored entity-tagging API calls and supplies the list request that SyncFetcher uses for
 * incremental fetches. A RemoteEntityTagging is looked up by id, and its apiEvent selects the
 * request: GET re-reads the tagging, POST creates it, DELETE removes it, and any other event is
 * ignored. Get and create go through ApiCallHelper with a RemoteModelResultMapper. Delete builds
 * an ApiCallHandler with an EmptyResultMapper. Each result is passed to the Callback. On create,
 * ConflictResolver turns an HTTP 409 whose body parses as an EntityTagging into a result, which
 * goes to onRemoteData instead of persistFromRemote.
 */
package sync

import api.EntityTaggingService
import com.squareup.moshi.Moshi
import app.sync2.JsonString
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.models.EntityTagging
import net.cydalio.models.remoteModels.RemoteEntityTagging
import app.network.SyncResult
import retrofit2.Call
import java.util.UUID

class EntityTaggingSync(
    private val moshi: Moshi,
    apiDelegateDeps: AppDependencies,
    callback: Callback
) : SyncFetcher<EntityTagging, RemoteEntityTagging, EntityTaggingSync.Callback>(
    apiDelegateDeps, callback
) {

    private val api = getService(EntityTaggingService::class)

    private val helper = ApiCallHelper(dateTimeFormatter)

    /**
     * onRemoteData receives create results recovered from a 409 conflict body; all other results
     * use persistFromRemote.
     */
    interface Callback : SyncFetcher.Callback<EntityTagging, RemoteEntityTagging> {
        fun onRemoteData(
            newDataFromRemote: SyncResult.RemoteModelResult<EntityTagging, RemoteEntityTagging>
        )
    }

    override val fetchFunction: (UUID, String, Boolean) -> Call<List<EntityTagging>>
        get() = api::listEntityTaggings

    /**
     * A null project id throws NullPointerException here instead of resetting anything.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // Nothing happens when no remote model is stored under this id.
        callback.findRemoteModel(remoteModelId)?.also { remoteTagging ->
            when (remoteTagging.apiEvent) {
                RemoteEntityTagging.ApiEvent.GET -> syncGet(remoteTagging)
                RemoteEntityTagging.ApiEvent.POST -> syncCreate(remoteTagging)
                RemoteEntityTagging.ApiEvent.DELETE -> syncDelete(remoteTagging)
                else -> {}
            }
        }
    }

    /**
     * Unlike get and create, the delete request goes straight to ApiCallHandler with the helper's
     * formatter and an EmptyResultMapper, so no model is mapped from the response. The outcome
     * still reaches persistFromRemote.
     */
    private fun syncDelete(b: RemoteEntityTagging) {
        val handler = helper.createErrorHandler<EntityTagging, RemoteEntityTagging>(b)

        WrappedApiCall(b) { api.deleteEntityTagging(b.projectId, b.entityTaggingId) }
            .let { apiCall ->
                ApiCallHandler(helper.formatter, apiCall, EmptyResultMapper<EntityTagging, RemoteEntityTagging>(b), handler)
            }
            .execute()
            .also { callback.persistFromRemote(it) }
    }

    private fun syncGet(b: RemoteEntityTagging) {
        val handler = helper.createErrorHandler<EntityTagging, RemoteEntityTagging>(b)
        val mapper = RemoteModelResultMapper<EntityTagging, RemoteEntityTagging>(b)

        // The request is built lazily inside WrappedApiCall, and the value returned by
        // helper.execute, success or handled error, is handed to persistFromRemote.
        WrappedApiCall(b) { api.getEntityTagging(b.projectId, b.entityTaggingId) }
            .let { apiCall -> helper.execute(apiCall, mapper, handler) }
            .also { callback.persistFromRemote(it) }
    }

    private fun syncCreate(remoteTagging: RemoteEntityTagging) {
        // The default handler is kept as the fallback for every error the resolver does not
        // recognise as a parsable conflict.
        val handler = ConflictResolver(
            moshi,
            remoteTagging,
            helper.createErrorHandler<EntityTagging, RemoteEntityTagging>(remoteTagging)
        )

        val mapper = RemoteModelResultMapper<EntityTagging, RemoteEntityTagging>(remoteTagging)

        // jsonString must be set on the stored model, or building the request throws
        // NullPointerException.
        val call = WrappedApiCall(remoteTagging) {
            api.createEntityTagging(
                remoteTagging.projectId,
                JsonString(remoteTagging.jsonString!!)
            )
        }

        helper.execute(call, mapper, handler).also {
            // The flag is checked only after execute has run the error path. Each create has its
            // own resolver, so one tagging's conflict cannot mark another as resolved.
            if (handler.wasResolved) {
                callback.onRemoteData(it)
            } else {
                callback.persistFromRemote(it)
            }
        }
    }

    /**
     * Error handler for creates that records, in a one-way flag, whether a conflict body replaced
     * the error.
     */
    private class ConflictResolver(
        private val moshi: Moshi,
        private val remoteEntityTagging: RemoteEntityTagging,
        private val delegate: ErrorHandler<SyncResult.RemoteModelResult<EntityTagging, RemoteEntityTagging>>
    ) : ErrorHandler<SyncResult.RemoteModelResult<EntityTagging, RemoteEntityTagging>> {

        var wasResolved = false
            private set

        /**
         * Example: a 409 ClientException whose body is a valid EntityTagging sets wasResolved and
         * returns that model with the stored remote model. A 404 or a 409 with a blank or
         * malformed body calls delegate.onError.
         */
        override fun onError(throwable: Throwable) =
            parseConflictBody(throwable)
                ?.let { model ->
                    wasResolved = true
                    SyncResult.RemoteModelResult(model, remoteEntityTagging, false)
                }
                ?: delegate.onError(throwable)

        private fun parseConflictBody(throwable: Throwable): EntityTagging? {
            if (throwable !is ClientException || throwable.httpStatus != 409) {
                return null
            }
            val str = throwable.errorString ?: return null
            if (str.isBlank()) {
                return null
            }
            // Any parse exception yields null. A body that decodes to null, such as the JSON
            // literal null, does the same, so the delegate handles the error.
            return try {
                moshi
                    .adapter(EntityTagging::class.java)
                    .fromJson(str)
            } catch (e: Exception) {
                null
            }
        }

    }
}
