/*
 * Sends queued task-form changes to the server and stores the outcome. next() returns the top
 * persisted request from the remote DAO. remove(id) reloads that record by id and picks the
 * TaskFormApi call from its apiEvent: GET, POST, UPDATE or DELETE. It wraps the call in a
 * WrappedApiCall and runs it with an error handler from the shared helper, then passes the
 * resulting value to the RemoteDataObserver. Because remove() works from the stored record, it
 * acts on whatever is stored when it runs, and does nothing if the id is gone.
 */
package app.sync.remote

import api.TaskFormApi
import app.date.iso.IsoDateHelperHolder
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import java.util.UUID
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.TaskForm
import net.cydalio.models.remoteModels.RemoteTaskForm
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall

/**
 * Keeps no state beyond its four collaborators; the queue itself lives in taskFormsRemoteDao.
 */
class TaskFormSyncHandler(private val endpoint: TaskFormApi,
                          private val taskFormsRemoteDao: RemoteModelDao<RemoteTaskForm, UUID>,
                          private val responseHandler: RemoteDataObserver<in TaskForm, RemoteTaskForm>,
                          private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteTaskForm> {

    override fun remove(remoteModelId: UUID) {
        // An id with no stored record ends the call here, so neither the API nor persistFromRemote
        // is reached.
        taskFormsRemoteDao.findById(remoteModelId)?.let { remoteTaskForm ->

            val ret = when (remoteTaskForm.apiEvent) {
                // The when is used as a value and has no else branch, so every ApiEvent needs a
                // case here; ret is whatever the chosen branch's execute call returns.
                RemoteTaskForm.ApiEvent.GET -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskForm, RemoteTaskForm>(remoteTaskForm)
                    val callResultMapper = RemoteModelResultMapper<TaskForm, RemoteTaskForm>(remoteTaskForm)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTaskForm) {
                        // Every event needs projectId; the !! throws NullPointerException when the
                        // wrapped call runs if it is null, before any request goes out.
                        endpoint.getTaskForm(remoteTaskForm.projectId!!, remoteTaskForm.localModelId)
                    }, callResultMapper, handler)
                }

                RemoteTaskForm.ApiEvent.POST -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskForm, RemoteTaskForm>(remoteTaskForm)
                    val callResultMapper = RemoteModelResultMapper<TaskForm, RemoteTaskForm>(remoteTaskForm)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTaskForm) {
                        // POST and UPDATE also need the stored jsonString, which is sent as the
                        // body through JsonString.
                        endpoint.createTaskForm(remoteTaskForm.projectId!!, JsonString(remoteTaskForm.jsonString!!))
                    }, callResultMapper, handler)
                }

                RemoteTaskForm.ApiEvent.UPDATE -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskForm, RemoteTaskForm>(remoteTaskForm)
                    val callResultMapper = RemoteModelResultMapper<TaskForm, RemoteTaskForm>(remoteTaskForm)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTaskForm) {
                        endpoint.updateTaskForm(remoteTaskForm.projectId!!, remoteTaskForm.localModelId,
                                JsonString(remoteTaskForm.jsonString!!))
                    }, callResultMapper, handler)
                }

                // DELETE builds its ApiCallHandler directly instead of calling helper.execute, so
                // it can pass an EmptyResultMapper and the helper's formatter itself.
                RemoteTaskForm.ApiEvent.DELETE -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskForm, RemoteTaskForm>(remoteTaskForm)

                    val wrapped = WrappedApiCall(remoteTaskForm) {
                        endpoint.deleteTaskForm(remoteTaskForm.projectId!!, remoteTaskForm.localModelId)
                    }

                    // Will just drop what's in the task form response when it comes back
                    ApiCallHandler(apiCallHelper.helper.formatter, wrapped,
                            EmptyResultMapper<TaskForm, RemoteTaskForm>(remoteTaskForm), handler).execute()
                }
            }

            // The branch result is always handed on, whether it holds a success or a failure.
            responseHandler.persistFromRemote(ret)
        }
    }

    /**
     * Returns null when the DAO finds no persisted request.
     */
    override fun next(): RemoteTaskForm? {
        return taskFormsRemoteDao.findTopPersistedApiCall()
    }
}
