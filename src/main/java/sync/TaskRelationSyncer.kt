/*
 * Synchronises a project's task relations, using a list endpoint plus GET, POST and DELETE
 * requests for single relations. deleteById gets the pending remote record via the callback and
 * chooses the request by its apiEvent. It then hands the RemoteModelResult to
 * callback.persistFromRemote. Relations are addressed by project and relation id only, with no
 * task id, and there is no update request.
 */
package sync

import api.TaskRelationService
import app.network.SyncResult.RemoteModelResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import net.cydalio.models.TaskRelation
import net.cydalio.models.remoteModels.RemoteTaskRelation
import retrofit2.Call
import java.util.UUID

class TaskRelationSyncer(
        apiDelegateDeps: AppDependencies,
        callback: TaskRelationSyncer.TaskRelationCallback) : SyncFetcher<TaskRelation, RemoteTaskRelation, TaskRelationSyncer.TaskRelationCallback>(apiDelegateDeps, callback) {

    private val helper = ApiCallHelper(dateTimeFormatter)

    private val api: TaskRelationService =
            apiDelegateDeps.settings
                    .getService<TaskRelationService>(TaskRelationService::class.java)

    interface TaskRelationCallback : SyncFetcher.Callback<TaskRelation, RemoteTaskRelation>, ProjectRemoteDataHandler<TaskRelation>, RemoteDataObserver<TaskRelation, RemoteTaskRelation>

    override val fetchFunction: (projectId: UUID, currentChangeVersion: String, shouldIterate: Boolean) -> Call<List<TaskRelation>> get() {
        // A bound method reference, so listTaskRelations must take a UUID, a String and a Boolean
        // in that order and return Call<List<TaskRelation>>.
        return api::listTaskRelations
    }

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        // A null id throws NullPointerException at the !! before resetProject runs.
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    /**
     * Runs the API call matching the pending event and hands the result to the callback.
     */
    override fun deleteById(remoteModelId: UUID) {
        val remoteResult = callback.findRemoteModel(remoteModelId)
        remoteResult?.apiEvent?.let {
            // As an expression, this when must be exhaustive, so its three branches cover every
            // ApiEvent value. A missing record or a null apiEvent persists nothing.
            callback.persistFromRemote(when (remoteResult.apiEvent) {
                RemoteTaskRelation.ApiEvent.GET -> fetchTaskRelation(remoteResult)
                RemoteTaskRelation.ApiEvent.POST -> createTaskRelation(remoteResult)
                RemoteTaskRelation.ApiEvent.DELETE -> deleteTaskRelation(remoteResult)
            })

        }
    }

    /**
     * Deletion builds its ApiCallHandler directly, using EmptyResultMapper and the helper's
     * formatter instead of calling helper.execute.
     */
    private fun deleteTaskRelation(remoteModel: RemoteTaskRelation): RemoteModelResult<TaskRelation, RemoteTaskRelation> {
        val errorHandler = helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.deleteTaskRelation(remoteModel.projectId, remoteModel.taskRelationId)
        }

        val resultMapper = EmptyResultMapper<TaskRelation, RemoteTaskRelation>(remoteModel)
        val apiCallHandler = ApiCallHandler(helper.getFormatter(), retrofitCall, resultMapper, errorHandler)
        return apiCallHandler.execute()
    }

    /**
     * Re-reads a single relation by project and relation id, mapping the response through
     * RemoteModelResultMapper for this record.
     */
    private fun fetchTaskRelation(remoteModel: RemoteTaskRelation): RemoteModelResult<TaskRelation, RemoteTaskRelation> {
        val errorHandler = helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.getTaskRelation(remoteModel.projectId, remoteModel.taskRelationId)
        }

        val resultMapper = RemoteModelResultMapper<TaskRelation, RemoteTaskRelation>(remoteModel)
        return helper.execute(retrofitCall, resultMapper, errorHandler)
    }

    private fun createTaskRelation(remoteModel: RemoteTaskRelation): RemoteModelResult<TaskRelation, RemoteTaskRelation> {
        val errorHandler = helper.createErrorHandler<TaskRelation, RemoteTaskRelation>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            // POST records must hold a non-null jsonString; otherwise the !! throws when the
            // lambda runs.
            api.createTaskRelation(remoteModel.projectId, JsonString(remoteModel.jsonString!!))
        }

        val resultMapper = RemoteModelResultMapper<TaskRelation, RemoteTaskRelation>(remoteModel)
        return helper.execute(retrofitCall, resultMapper, errorHandler)

    }
}
