/*
 * Sends one queued sync entry of a project-scoped model to the matching REST call and stores what
 * comes back. deleteById looks the entry up through the callback and asks the subclass which
 * ApiEvent it carries. It then builds that call with a per-model error handler and result mapper,
 * and passes any result to callback.persistFromRemote. Subclasses supply each endpoint as a
 * function reference that takes the project id first. Every event except GET falls back to a
 * default that throws UnsupportedOperationException, so an entry whose event a subclass does not
 * cover fails when its call is made.
 */
package net.cydalio.app.networking.apiDelegates

import app.network.SyncResult
import app.sync2.JsonString
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel
import sync.ApiCallHandler
import sync.ApiCallHelper
import sync.AppDependencies
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.SyncSource
import sync.WrappedApiCall
import java.util.UUID
import retrofit2.Call

abstract class BaseApiDelegateForProjectModel<T : Any, RM, C: SyncSource<T, RM>>(
    deps: AppDependencies,
    callback: C
) : ImpromptuApiDelegate<T, C, RM>(deps, callback)
        where RM : RemoteModel<UUID>, RM : ProjectModel<UUID> {

    /**
     * Default for models with no remote delete; it is reached only when an entry's event is
     * DELETE.
     */
    protected open fun getDeleteFunction(remoteModel: RM): (UUID, UUID) -> Call<Void> {
        throw UnsupportedOperationException("DELETE for: $remoteModel")
    }

    /**
     * The one endpoint every subclass must supply: a GET taking the project id and the model id.
     */
    protected abstract fun getGetFunction(remoteModel: RM): (projectId: UUID, remoteModelId: UUID) -> Call<T>

    /**
     * Invoked for MODEL_SPECIFIC entries in place of a standard call; it returns nothing, so
     * deleteById persists no result for that entry.
     */
    protected open fun handleModelSpecific(remoteModel: RM) {
        throw UnsupportedOperationException("Need to handle specific API calls for: $remoteModel")
    }

    protected open fun getPostFunction(remoteModel: RM): (projectId: UUID, body: JsonString) -> Call<T> {
        throw UnsupportedOperationException("POST for: $remoteModel")
    }

    protected open fun getRestoreFunction(remoteModel: RM): (projectId: UUID, remoteId: UUID) -> Call<T> {
        throw UnsupportedOperationException("RESTORE for: $remoteModel")
    }

    protected open fun getUpdateFunction(remoteModel: RM): (projectId: UUID, remoteId: UUID, body: JsonString) -> Call<T> {
        throw UnsupportedOperationException("UPDATE for: $remoteModel")
    }

    /**
     * Maps the model's own event onto this class's ApiEvent, which decides which build method
     * deleteById runs.
     */
    protected abstract fun getApiEvent(remoteModel: RM): ApiEvent

    /**
     * Helper that the build methods enter through with(...) to get createErrorHandler and execute;
     * it is created with dateFormatter.
     */
    private val apiCallFactory = ApiCallHelper(dateFormatter)

    /**
     * Final, so the next pending entry is always read from the callback and subclasses cannot
     * change where the queue comes from.
     */
    final override fun findTopPersistedApiCall(): RM? =
        callback.findTopPersistedApiCall()

    /**
     * DELETE has no response body, so the call is typed Void and EmptyResultMapper builds the
     * result from the model alone; unlike the other build methods it constructs ApiCallHandler
     * directly and calls execute on it.
     */
    private fun buildDeleteCall(remoteModel: RM): SyncResult.RemoteModelResult<T, RM> {
        with(apiCallFactory) {
            val apiErrorHandler = createErrorHandler<T, RM>(remoteModel)

            return ApiCallHandler(
                formatter,
                WrappedApiCall<Void>(remoteModel) {
                    // localModelId is passed as the id argument, after projectId, as in the GET
                    // and RESTORE calls.
                    getDeleteFunction(remoteModel)(remoteModel.projectId, remoteModel.localModelId)
                },
                EmptyResultMapper<T, RM>(remoteModel),
                apiErrorHandler
            ).execute()
        }
    }

    private fun buildGetCall(remoteModel: RM): SyncResult.RemoteModelResult<T, RM> {
        with(apiCallFactory) {
            val apiErrorHandler = createErrorHandler<T, RM>(remoteModel)
            val mapper = RemoteModelResultMapper<T, RM>(remoteModel)

            return execute(
                WrappedApiCall<T>(remoteModel) {
                    getGetFunction(remoteModel)(remoteModel.projectId, remoteModel.localModelId)
                },
                mapper,
                apiErrorHandler
            )
        }
    }

    private fun buildPostCall(remoteModel: RM): SyncResult.RemoteModelResult<T, RM> {
        with(apiCallFactory) {
            val apiErrorHandler = createErrorHandler<T, RM>(remoteModel)
            val mapper = RemoteModelResultMapper<T, RM>(remoteModel)

            return execute(
                WrappedApiCall<T>(remoteModel) {
                    // jsonString!! throws NullPointerException when the entry has no serialized
                    // body, so POST entries must carry one.
                    getPostFunction(remoteModel)(remoteModel.projectId, JsonString(remoteModel.jsonString!!))
                },
                mapper,
                apiErrorHandler
            )
        }
    }

    private fun buildRestoreCall(remoteModel: RM): SyncResult.RemoteModelResult<T, RM> {
        with(apiCallFactory) {
            val apiErrorHandler = createErrorHandler<T, RM>(remoteModel)
            val mapper = RemoteModelResultMapper<T, RM>(remoteModel)

            return execute(
                WrappedApiCall<T>(remoteModel) {
                    getRestoreFunction(remoteModel)(remoteModel.projectId, remoteModel.localModelId)
                },
                mapper,
                apiErrorHandler
            )
        }
    }

    private fun buildUpdateCall(remoteModel: RM): SyncResult.RemoteModelResult<T, RM> {
        with(apiCallFactory) {
            val apiErrorHandler = createErrorHandler<T, RM>(remoteModel)
            val mapper = RemoteModelResultMapper<T, RM>(remoteModel)

            return execute(
                WrappedApiCall<T>(remoteModel) {
                    // Arguments follow the update signature: projectId, then the id, then the
                    // body; as with POST, a null jsonString throws here.
                    getUpdateFunction(remoteModel)(remoteModel.projectId, remoteModel.localModelId, JsonString(remoteModel.jsonString!!))
                },
                mapper,
                apiErrorHandler
            )
        }
    }

    final override fun deleteById(remoteModelId: UUID) {
        // An id with no stored entry does nothing: no call is made and nothing is persisted.
        val remoteModel = callback.findById(remoteModelId)
        // Runs the pending API call matching the model's event and hands the result back to the callback.
        if (remoteModel != null) {
            // The when covers every ApiEvent, so a new enum value needs a new branch here.
            // Example: an entry whose event is UPDATE goes to buildUpdateCall, and its result goes
            // to persistFromRemote.
            val result: SyncResult.RemoteModelResult<T, RM>? = when (getApiEvent(remoteModel)) {
                ApiEvent.GET -> buildGetCall(remoteModel)
                ApiEvent.POST -> buildPostCall(remoteModel)
                ApiEvent.UPDATE -> buildUpdateCall(remoteModel)
                ApiEvent.DELETE -> buildDeleteCall(remoteModel)
                ApiEvent.RESTORE -> buildRestoreCall(remoteModel)
                ApiEvent.MODEL_SPECIFIC -> {
                    handleModelSpecific(remoteModel)
                    null
                }
            }
            result?.let {
                callback.persistFromRemote(it)
            }
        }
    }


    /**
     * The event set the dispatcher switches on; subclasses translate their model's events into
     * these values.
     */
    protected enum class ApiEvent {
        GET,
        POST,
        UPDATE,
        DELETE,
        RESTORE,
        MODEL_SPECIFIC
    }
}
