/*
 * Replays stored entity-tag API calls and supplies the list request that the shared SyncFetcher
 * uses for incremental fetches. A stored RemoteEntityTag is looked up by id, and its apiEvent
 * picks the request: GET re-reads the tag, POST creates it, and any other event does nothing. Both
 * paths run through ApiCallHelper with a RemoteModelResultMapper, and the result goes back to the
 * Callback. On create, ConflictResolver turns an HTTP 409 whose body parses as an EntityTag into a
 * result, which is sent to onRemoteData instead of persistFromRemote.
 */
package sync

import api.EntityTagService
import com.squareup.moshi.Moshi
import app.sync2.JsonString
import net.cydalio.app.networking.exceptions.ClientException
import net.cydalio.models.EntityTag
import net.cydalio.models.remoteModels.RemoteEntityTag
import app.network.SyncResult
import retrofit2.Call
import java.util.UUID

class EntityTagSync(
    private val moshi: Moshi,
    apiDelegateDeps: AppDependencies,
    callback: Callback
) : SyncFetcher<EntityTag, RemoteEntityTag, EntityTagSync.Callback>(apiDelegateDeps, callback) {

    private val api = getService(EntityTagService::class)

    private val helper = ApiCallHelper(dateTimeFormatter)

    /**
     * Adds onRemoteData, which receives create results built from a 409 conflict body rather than
     * from a successful response.
     */
    interface Callback : SyncFetcher.Callback<EntityTag, RemoteEntityTag> {
        fun onRemoteData(
            newDataFromRemote: SyncResult.RemoteModelResult<EntityTag, RemoteEntityTag>
        )
    }

    override val fetchFunction: (UUID, String, Boolean) -> Call<List<EntityTag>>
        get() = api::listEntityTags

    /**
     * The project id must be non-null; a null value throws NullPointerException before
     * resetProject is reached.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        // An id with no stored remote model does nothing; otherwise the stored apiEvent decides
        // which request is replayed.
        callback.findRemoteModel(remoteModelId)?.also { remoteTagging ->
            when (remoteTagging.apiEvent) {
                RemoteEntityTag.ApiEvent.GET -> syncGet(remoteTagging)
                RemoteEntityTag.ApiEvent.POST -> syncCreate(remoteTagging)
                else -> {}
            }
        }
    }

    private fun syncGet(b: RemoteEntityTag) {
        val handler = helper.createErrorHandler<EntityTag, RemoteEntityTag>(b)
        val mapper = RemoteModelResultMapper<EntityTag, RemoteEntityTag>(b)

        // The request is built inside the lambda given to WrappedApiCall, and whatever
        // helper.execute returns, mapped model or handled error, is passed to persistFromRemote.
        WrappedApiCall(b) { api.getEntityTag(b.projectId, b.entityTagId) }
            .let { apiCall -> helper.execute(apiCall, mapper, handler) }
            .also { callback.persistFromRemote(it) }
    }

    private fun syncCreate(remoteTagging: RemoteEntityTag) {
        // Wraps the default error handler so a 409 can become a result before the error falls back
        // to that handler.
        val handler = ConflictResolver(
            moshi, remoteTagging,
            helper.createErrorHandler<EntityTag, RemoteEntityTag>(remoteTagging)
        )

        val mapper = RemoteModelResultMapper<EntityTag, RemoteEntityTag>(remoteTagging)

        // jsonString must be non-null when the lambda builds the request, or it throws
        // NullPointerException.
        val call = WrappedApiCall(remoteTagging) {
            api.createEntityTag(
                remoteTagging.projectId,
                JsonString(remoteTagging.jsonString!!)
            )
        }

        helper.execute(call, mapper, handler).also {
            // wasResolved is read after execute, and a new resolver is made for each create, so
            // the flag reflects only this call's error path.
            if (handler.wasResolved) {
                callback.onRemoteData(it)
            } else {
                callback.persistFromRemote(it)
            }
        }
    }

    private class ConflictResolver(
        private val moshi: Moshi,
        private val remoteEntityTag: RemoteEntityTag,
        private val delegate: ErrorHandler<SyncResult.RemoteModelResult<EntityTag, RemoteEntityTag>>
    ) : ErrorHandler<SyncResult.RemoteModelResult<EntityTag, RemoteEntityTag>> {

        var wasResolved = false
            private set

        /**
         * Example: a ClientException with status 409 and a body holding a valid EntityTag sets
         * wasResolved and yields that tag paired with the stored remote model; a 500, a blank body
         * or unparsable JSON goes to the delegate instead.
         */
        override fun onError(throwable: Throwable) =
            parseConflictBody(throwable)
                ?.let { model ->
                    wasResolved = true
                    SyncResult.RemoteModelResult(model, remoteEntityTag, false)
                }
                ?: delegate.onError(throwable)

        private fun parseConflictBody(throwable: Throwable): EntityTag? {
            if (throwable !is ClientException || throwable.httpStatus != 409) {
                return null
            }
            val str = throwable.errorString ?: return null
            if (str.isBlank()) {
                return null
            }
            // Parse exceptions are swallowed, and a null from fromJson, as for a literal null
            // body, also leaves the error to the delegate.
            return try {
                moshi
                    .adapter(EntityTag::class.java)
                    .fromJson(str)
            } catch (e: Exception) {
                null
            }
        }

    }

}
