package net.cydalio.app.networking.apiDelegates

import api.TaskFormApi
import net.cydalio.models.TaskForm
import net.cydalio.models.remoteModels.RemoteTaskForm
import sync.AppDependencies
import sync.SyncSource

/**
 * Binds the task-form endpoints of TaskFormApi to the project-model sync flow of the base
 * delegate; each override hands back the endpoint for one operation.
 */
class TaskFormApiDelegate(
        apiDelegateDeps: AppDependencies,
        callback: SyncSource
) : BaseApiDelegateForProjectModel<RemoteTaskForm, TaskForm>(apiDelegateDeps, callback) {

    private val api: TaskFormApi = super.createApi(TaskFormApi::class)

    override fun getBatchFunction()  = api::getTasksForms

    /**
     * The same endpoint is returned whatever the model; the argument is not read.
     */
    override fun deleteFunction(remoteModel: RemoteTaskForm) = api::deleteTaskForm

    override fun toApiEvent(remoteModel: RemoteTaskForm): ApiEvent {
        // Exhaustive when over the model's own event enum, so adding a value to
        // RemoteTaskForm.ApiEvent fails compilation here until it is mapped.
        return when (remoteModel.apiEvent) {
            RemoteTaskForm.ApiEvent.GET -> ApiEvent.GET
            RemoteTaskForm.ApiEvent.POST -> ApiEvent.POST
            RemoteTaskForm.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteTaskForm.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    override fun getFunction(remoteModel: RemoteTaskForm) =  api::getTaskForm

    override fun postFunction(remoteModel: RemoteTaskForm) = api::postTaskForm

    override fun updateFunction(remoteModel: RemoteTaskForm) =  api::updateTaskForm
}
