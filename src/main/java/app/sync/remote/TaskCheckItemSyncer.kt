/*
 * Turns queued task check item records into TaskCheckItemService calls and passes each outcome to
 * a RemoteDataObserver. A caller takes a pending record from next() and passes its id to remove().
 * remove() reloads the record, picks the endpoint from its apiEvent, runs the request and forwards
 * the result to persistFromRemote. GET, POST and UPDATE run through the shared helper with a model
 * mapper, while DELETE builds its own ApiCallHandler with an empty mapper.
 */
package app.sync.remote

import api.TaskCheckItemService
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import app.date.iso.IsoDateHelperHolder
import app.sync2.JsonString
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class TaskCheckItemSyncer(
        private val endpoint: TaskCheckItemService,
        private val taskCheckItemsRemoteDao: RemoteModelDao<RemoteTaskCheckItem, UUID>,
        private val responseHandler: RemoteDataObserver<TaskCheckItem, RemoteTaskCheckItem>,
        private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteTaskCheckItem> {


    /**
     * Returns whatever record the DAO picks as the top persisted call, or null when there is none;
     * this class keeps no cursor of its own.
     */
    override fun next(): RemoteTaskCheckItem? = taskCheckItemsRemoteDao.findTopPersistedApiCall()

    override fun remove(remoteModelId: UUID) {
        // An id with no stored record ends the method here, so no request is sent and nothing
        // reaches the observer.
        val remoteTaskCheckItem = taskCheckItemsRemoteDao.findById(remoteModelId) ?: return

        // The when is used as a value, so it must cover every ApiEvent; the chosen branch yields
        // the result persisted at the end.
        val syncResult = when (remoteTaskCheckItem.apiEvent) {
            // The !! on projectId throws a NullPointerException when the call runs if a GET record
            // has no project; the item itself is addressed by localModelId.
            RemoteTaskCheckItem.ApiEvent.GET -> apiCallHelper.helper.execute(WrappedApiCall(remoteTaskCheckItem,
                    call = {
                        endpoint.getTaskCheckItem(
                                projectId = remoteTaskCheckItem.projectId!!,
                                taskCheckItemId = remoteTaskCheckItem.localModelId)
                    }),
                    modelResultMapper = RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem))
            // POST and UPDATE send the stored jsonString as the body, so it must be non-null for
            // them; POST addresses the parent by taskId rather than by localModelId.
            RemoteTaskCheckItem.ApiEvent.POST -> apiCallHelper.helper.execute(WrappedApiCall(remoteTaskCheckItem,
                    call = {
                        endpoint.createTaskCheckItem(
                                projectId = remoteTaskCheckItem.projectId,
                                taskId = remoteTaskCheckItem.taskId,
                                body = JsonString(remoteTaskCheckItem.jsonString!!))

                    }),
                    modelResultMapper = RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem))
            RemoteTaskCheckItem.ApiEvent.UPDATE -> apiCallHelper.helper.execute(WrappedApiCall(remoteTaskCheckItem,
                    call = {
                        endpoint.updateTaskCheckItem(
                                projectId = remoteTaskCheckItem.projectId!!,
                                taskCheckItemId = remoteTaskCheckItem.localModelId,
                                body = JsonString(remoteTaskCheckItem.jsonString!!))
                    }),
                    modelResultMapper = RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
                    errorDispatcher = apiCallHelper.helper.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem))
            // DELETE expects no model back, so EmptyResultMapper takes the place of the model
            // mapper, and the handler is built here with the helper's formatter and executed at
            // once.
            RemoteTaskCheckItem.ApiEvent.DELETE -> ApiCallHandler(
                    isoDateTimeFormatter = apiCallHelper.helper.getFormatter(),
                    apiCall = WrappedApiCall(remoteTaskCheckItem,
                            call = {
                                endpoint.deleteTaskCheckItem(
                                        projectId = remoteTaskCheckItem.projectId!!,
                                        taskCheckItemId = remoteTaskCheckItem.localModelId)

                            }),
                    onSuccess = EmptyResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
                    onError = apiCallHelper.helper.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem)).execute()
        }
        // Every branch funnels into this one call, so the observer gets the outcome of each
        // request whichever endpoint was used.
        responseHandler.persistFromRemote(syncResult)
    }
}
