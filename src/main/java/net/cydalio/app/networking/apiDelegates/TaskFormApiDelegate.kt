/*
 * Supplies task-form method references from one TaskFormApi client to the shared project-model
 * delegate: list, get, create, update and delete, plus a translation of the remote model's event
 * flag into the delegate's ApiEvent.
 */
package net.cydalio.app.networking.apiDelegates

import api.TaskFormApi
import net.cydalio.models.TaskForm
import net.cydalio.models.remoteModels.RemoteTaskForm
import sync.AppDependencies
import sync.SyncSource

class TaskFormApiDelegate(
        apiDelegateDeps: AppDependencies,
        callback: SyncSource<TaskForm, RemoteTaskForm>
) : BaseApiDelegateForProjectModel<TaskForm, RemoteTaskForm, SyncSource<TaskForm, RemoteTaskForm>>(apiDelegateDeps, callback) {

    /**
     * Created once per delegate through createApi, so every function reference returned below is
     * bound to this single client instance.
     */
    private val api: TaskFormApi = super.createApi(TaskFormApi::class)

    override fun getBatchFunction()  = api::listTaskForms

    override fun getDeleteFunction(remoteModel: RemoteTaskForm) = api::deleteTaskForm

    /**
     * The when has no else branch, so it must cover every remote event value; adding a new one
     * breaks compilation here until it is mapped.
     */
    override fun getApiEvent(remoteModel: RemoteTaskForm): ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteTaskForm.ApiEvent.GET -> ApiEvent.GET
            RemoteTaskForm.ApiEvent.POST -> ApiEvent.POST
            RemoteTaskForm.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteTaskForm.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    override fun getGetFunction(remoteModel: RemoteTaskForm) =  api::getTaskForm

    override fun getPostFunction(remoteModel: RemoteTaskForm) = api::createTaskForm

    override fun getUpdateFunction(remoteModel: RemoteTaskForm) =  api::updateTaskForm
}
