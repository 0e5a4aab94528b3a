/*
 * Synchronises a project's task attributes, using a list endpoint plus read, create, update and
 * delete requests for single attributes. deleteById gets the pending remote record from the
 * callback and dispatches on its apiEvent to one of four private request methods. Each method
 * wraps a service call in WrappedApiCall and pairs it with an error handler and a result mapper
 * for the same remote model. It returns a RemoteModelResult, which the callback persists.
 * Attributes are addressed by project, task and attribute id.
 */
package sync

import api.TaskAttributeService
import app.network.SyncResult.RemoteModelResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import net.cydalio.models.TaskAttribute
import net.cydalio.models.remoteModels.RemoteTaskAttribute
import retrofit2.Call
import java.util.UUID

class TaskAttributeSyncer(
        apiDelegateDeps: AppDependencies,
        callback: TaskAttributeCallback) : SyncFetcher<TaskAttribute, RemoteTaskAttribute, TaskAttributeSyncer.TaskAttributeCallback>(apiDelegateDeps, callback) {

    private val helper = ApiCallHelper(dateTimeFormatter)

    /**
     * Resolved once at construction from apiDelegateDeps.settings; every request method in this
     * class goes through this instance.
     */
    private val api: TaskAttributeService =
            apiDelegateDeps.settings
                    .getService<TaskAttributeService>(TaskAttributeService::class.java)

    interface TaskAttributeCallback : SyncFetcher.Callback<TaskAttribute, RemoteTaskAttribute>, ProjectRemoteDataHandler<TaskAttribute>, RemoteDataObserver<TaskAttribute, RemoteTaskAttribute>

    /**
     * A bound method reference, so listTaskAttributes must take a UUID, a String and a Boolean in
     * that order and return Call<List<TaskAttribute>>.
     */
    override val fetchFunction: (projectId: UUID, currentChangeVersion: String, shouldIterate: Boolean) -> Call<List<TaskAttribute>> get() {
        return api::listTaskAttributes
    }

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        // A null id throws NullPointerException at the !! before the callback is called.
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        val remoteResult = callback.findRemoteModel(remoteModelId)
        // Runs the API call matching the pending event and hands the result to the callback
        remoteResult?.apiEvent?.let {
            // The when is an expression, so its four branches must cover every ApiEvent value. A
            // missing record or a null apiEvent skips the call to persistFromRemote entirely.
            callback.persistFromRemote(when (remoteResult.apiEvent) {
                RemoteTaskAttribute.ApiEvent.GET -> fetchTaskAttribute(remoteResult)
                RemoteTaskAttribute.ApiEvent.POST -> createTaskAttribute(remoteResult)
                RemoteTaskAttribute.ApiEvent.UPDATE -> updateTaskAttribute(remoteResult)
                RemoteTaskAttribute.ApiEvent.DELETE -> deleteTaskAttribute(remoteResult)
            })


        }

    }

    /**
     * This is the only path in the class that builds an ApiCallHandler directly. It uses
     * EmptyResultMapper in place of RemoteModelResultMapper, together with the helper's formatter,
     * and then executes it.
     */
    private fun deleteTaskAttribute(remoteModel: RemoteTaskAttribute): RemoteModelResult<TaskAttribute, RemoteTaskAttribute> {
        val errorHandler = helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.deleteTaskAttribute(remoteModel.projectId, remoteModel.taskId, remoteModel.taskAttributeId)
        }
        val resultMapper = EmptyResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        val apiCallHandler = ApiCallHandler(helper.getFormatter(), retrofitCall, resultMapper, errorHandler)
        return apiCallHandler.execute()
    }

    /**
     * Re-reads one attribute, addressed by project, task and attribute id, and maps the response
     * through RemoteModelResultMapper for this record.
     */
    private fun fetchTaskAttribute(remoteModel: RemoteTaskAttribute): RemoteModelResult<TaskAttribute, RemoteTaskAttribute> {
        val errorHandler = helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.getTaskAttribute(remoteModel.projectId, remoteModel.taskId, remoteModel.taskAttributeId)
        }
        val resultMapper = RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel)

        return helper.execute(retrofitCall, resultMapper, errorHandler)
    }

    /**
     * Creates the attribute under taskId without an attribute id. jsonString must be non-null, or
     * the !! throws when the lambda runs.
     */
    private fun createTaskAttribute(remoteModel: RemoteTaskAttribute): RemoteModelResult<TaskAttribute, RemoteTaskAttribute> {
        val errorHandler = helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.createTaskAttribute(remoteModel.projectId, remoteModel.taskId, JsonString(remoteModel.jsonString!!))
        }

        val resultMapper = RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        return helper.execute(retrofitCall, resultMapper, errorHandler)
    }

    /**
     * Unlike create, this passes taskAttributeId to target the existing attribute; the same
     * non-null jsonString rule applies.
     */
    private fun updateTaskAttribute(remoteModel: RemoteTaskAttribute): RemoteModelResult<TaskAttribute, RemoteTaskAttribute> {
        val errorHandler = helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.updateTaskAttribute(remoteModel.projectId, remoteModel.taskId, remoteModel.taskAttributeId, JsonString(remoteModel.jsonString!!))
        }

        val resultMapper = RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel)
        return helper.execute(retrofitCall, resultMapper, errorHandler)
    }

}
