/*
 * Synchronises task check items with the server on top of SyncFetcher: it supplies the list call
 * used for fetching and replays one stored RemoteTaskCheckItem at a time. deleteById looks the
 * record up through the callback, picks a GET, POST, UPDATE or DELETE builder from its apiEvent,
 * runs that call through the shared request helper and hands the result to
 * callback.persistFromRemote. deleteByProject passes project resets to the callback's
 * ProjectRemoteDataHandler role. The service and helper are created once per instance, and every
 * request reuses them.
 */
package sync

import api.TaskCheckItemService
import app.remote.RemoteDataObserver
import app.sync3.ProjectRemoteDataHandler
import app.sync2.JsonString
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import app.network.SyncResult.RemoteModelResult
import retrofit2.Call
import java.util.UUID

class TaskCheckItemSync(
    deps: AppDependencies,
    callback: TaskCheckItemSyncCallback
) : SyncFetcher<TaskCheckItem, RemoteTaskCheckItem, TaskCheckItemSync.TaskCheckItemSyncCallback>(deps, callback) {
    /**
     * The callback must fill all three roles: deleteById uses its lookup and persistence methods,
     * and deleteByProject uses its project reset.
     */
    interface TaskCheckItemSyncCallback : Callback<TaskCheckItem, RemoteTaskCheckItem>, ProjectRemoteDataHandler<TaskCheckItem>, RemoteDataObserver<TaskCheckItem, RemoteTaskCheckItem>
    private val taskCheckItemApi = getService(TaskCheckItemService::class) as TaskCheckItemService
    private val requestBuilder = ApiCallHelper(dateTimeFormatter)


    /**
     * A getter that returns a method reference, so the base class's three arguments go to
     * listTaskCheckItems unchanged on every fetch.
     */
    override val fetchFunction: (UUID, String, Boolean) -> Call<List<TaskCheckItem>>
        get() = taskCheckItemApi::listTaskCheckItems

    /**
     * The project id is force-unwrapped, so a null id throws NullPointerException and no reset
     * happens.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        (callback as ProjectRemoteDataHandler<TaskCheckItem>).resetProject(idOfProjectThisMayBelongTo!!)
    }

    /**
     * Replays whatever event the stored record carries, not only deletes; an id with no stored
     * record does nothing.
     */
    override fun deleteById(remoteModelId: UUID) {
        callback.findRemoteModel(remoteModelId)?.let { remoteTaskCheckItem ->
            callback.persistFromRemote(
                when (remoteTaskCheckItem.apiEvent) {
                    RemoteTaskCheckItem.ApiEvent.GET -> {
                        buildGetRequest(remoteTaskCheckItem)
                    }
                    RemoteTaskCheckItem.ApiEvent.POST -> {
                        buildPostRequest(remoteTaskCheckItem)
                    }

                    RemoteTaskCheckItem.ApiEvent.UPDATE -> {
                        buildUpdateRequest(remoteTaskCheckItem)
                    }

                    RemoteTaskCheckItem.ApiEvent.DELETE -> {
                        buildDeleteRequest(remoteTaskCheckItem)
                    }
                }
            )
        }
    }

    /**
     * Builds ApiCallHandler directly, with an EmptyResultMapper seeded from the record instead of
     * a RemoteModelResultMapper, then casts the result of execute().
     */
    private fun buildDeleteRequest(remoteTaskCheckItem: RemoteTaskCheckItem) : RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem> {
        return ApiCallHandler(
            requestBuilder.formatter,
            WrappedApiCall(remoteTaskCheckItem) {
                taskCheckItemApi.deleteTaskCheckItem(remoteTaskCheckItem.projectId, remoteTaskCheckItem.taskCheckItemId)
            },
            EmptyResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
            requestBuilder.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem)
        ).execute() as RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem>
    }

    /**
     * Sends the stored JSON to the item's own id; a null jsonString throws NullPointerException
     * once the wrapped call runs.
     */
    private fun buildUpdateRequest(remoteTaskCheckItem: RemoteTaskCheckItem) : RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem> {
        return requestBuilder.execute(
            WrappedApiCall(remoteTaskCheckItem) {
                taskCheckItemApi.updateTaskCheckItem(
                    remoteTaskCheckItem.projectId,
                    remoteTaskCheckItem.taskCheckItemId,
                    JsonString(remoteTaskCheckItem.jsonString!!)
                )
            },
            RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
            requestBuilder.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem)
        ) as RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem>
    }

    /**
     * Creation is addressed by project and parent taskId rather than taskCheckItemId, and it also
     * needs a non-null jsonString.
     */
    private fun buildPostRequest(remoteTaskCheckItem: RemoteTaskCheckItem) : RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem> {
        return requestBuilder.execute(
            WrappedApiCall(remoteTaskCheckItem) {
                taskCheckItemApi.createTaskCheckItem(
                    remoteTaskCheckItem.projectId,
                    remoteTaskCheckItem.taskId,
                    JsonString(remoteTaskCheckItem.jsonString!!)
                )
            },
            RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
            requestBuilder.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem)
        ) as RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem>
    }

    /**
     * A read sends only the two ids, so jsonString may be null here.
     */
    private fun buildGetRequest(remoteTaskCheckItem: RemoteTaskCheckItem) : RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem> {
        return requestBuilder.execute(
            WrappedApiCall(remoteTaskCheckItem) {
                taskCheckItemApi.getTaskCheckItem(
                    remoteTaskCheckItem.projectId,
                    remoteTaskCheckItem.taskCheckItemId
                )
            },
            RemoteModelResultMapper<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem),
            requestBuilder.createErrorHandler<TaskCheckItem, RemoteTaskCheckItem>(remoteTaskCheckItem)
        ) as RemoteModelResult<TaskCheckItem, RemoteTaskCheckItem>
    }
}
