/*
 * Sends queued task changes to the server and stores the outcome. next() returns the top persisted
 * request from the remote DAO. remove(id) reloads that record and chooses a TaskApi call from its
 * apiEvent: GET, POST, UPDATE, DELETE or RESTORE. Each call is wrapped in a WrappedApiCall and run
 * with an error handler and a result mapper built for that record. Its result goes to the
 * RemoteDataObserver, which receives TaskWithUserIds payloads. UPDATE is split into
 * buildUpdateCall, but it follows the same wrap, execute and map steps as the other events.
 */
package app.sync.remote

import api.TaskApi
import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import java.util.UUID
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.remoteModels.RemoteTask
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall

/**
 * Keeps no state beyond its four collaborators; the queue itself lives in tasksRemoteDao.
 */
class TaskSyncHandler constructor(private val endpoint: TaskApi,
                                  private val tasksRemoteDao: RemoteModelDao<RemoteTask, UUID>,
                                  private val responseHandler: RemoteDataObserver<in TaskWithUserIds, RemoteTask>,
                                  private val apiCallHelper: IsoDateHelperHolder) : RemoteModelIterator<RemoteTask> {

    /**
     * Unlike the other branches, this one addresses the task by taskId rather than localModelId.
     * It passes projectId with no !! and sends isSystemGenerated as the first argument. Only
     * jsonString must be non-null; the !! throws when the wrapped call runs if it is null.
     */
    private fun buildUpdateCall(remoteTask: RemoteTask): SyncResult.RemoteModelResult<TaskWithUserIds, RemoteTask> {
        val handler = apiCallHelper.helper.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)
        val callResultMapper = RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask)

        return apiCallHelper.helper.execute(WrappedApiCall(remoteTask) {
            endpoint.updateTask(
                    remoteTask.isSystemGenerated,
                    remoteTask.projectId, remoteTask.taskId, JsonString(remoteTask.jsonString!!))
        }, callResultMapper, handler)
    }

    override fun remove(remoteModelId: UUID) {
        // An id with no stored record ends the call here, so no request is made and nothing is
        // persisted.
        tasksRemoteDao.findById(remoteModelId)?.let { remoteTask ->

            val ret = when (remoteTask.apiEvent) {
                RemoteTask.ApiEvent.GET -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)
                    val callResultMapper = RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTask) {
                        // GET, POST, DELETE and RESTORE all need projectId; the !! throws
                        // NullPointerException inside the wrapped call if it is null.
                        endpoint.getTask(remoteTask.projectId!!, remoteTask.localModelId)
                    }, callResultMapper, handler)
                }

                RemoteTask.ApiEvent.POST -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)
                    val callResultMapper = RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTask) {
                        // POST sends the stored jsonString as the new task's body.
                        endpoint.createTask(remoteTask.projectId!!, JsonString(remoteTask.jsonString!!))
                    }, callResultMapper, handler)
                }

                RemoteTask.ApiEvent.UPDATE -> buildUpdateCall(remoteTask)

                RemoteTask.ApiEvent.DELETE -> {
                    // DELETE builds its ApiCallHandler directly so it can use an
                    // EmptyResultMapper, passing the helper's formatter itself.
                    val handler = apiCallHelper.helper.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)

                    val wrapped = WrappedApiCall(remoteTask) {
                        endpoint.deleteTask(remoteTask.projectId!!, remoteTask.localModelId)
                    }

                    // Will just drop what's in the task response when it comes back
                    ApiCallHandler(apiCallHelper.helper.formatter, wrapped,
                            EmptyResultMapper<TaskWithUserIds, RemoteTask>(remoteTask), handler).execute()
                }

                // RESTORE uses the same mapper and error handler as GET, so a restored task's
                // response is mapped like a fetched one.
                RemoteTask.ApiEvent.RESTORE -> {
                    val handler = apiCallHelper.helper.createErrorHandler<TaskWithUserIds, RemoteTask>(remoteTask)
                    val callResultMapper = RemoteModelResultMapper<TaskWithUserIds, RemoteTask>(remoteTask)

                    apiCallHelper.helper.execute(WrappedApiCall(remoteTask) {
                        endpoint.restoreTask(remoteTask.projectId!!, remoteTask.localModelId)
                    }, callResultMapper, handler)
                }
            }

            // The value from whichever branch ran always reaches the observer, whether it holds a
            // success or a failure.
            responseHandler.persistFromRemote(ret)
        }
    }

    /**
     * Returns null when the DAO finds no persisted request.
     */
    override fun next(): RemoteTask? {
        return tasksRemoteDao.findTopPersistedApiCall()
    }
}
