/*
 * Replays a queued task-attribute record against the task-attribute service and hands the result
 * to the observer. remove() reloads the record by id, returns early if none exists, and maps its
 * apiEvent to a create, update, get or delete call. Each call is keyed by projectId and taskId,
 * plus taskAttributeId for every call except create. The branch result is held in result and
 * passed to persistFromRemote once, after the when. Create, update and get use helper.execute with
 * a RemoteModelResultMapper, while delete uses an ApiCallHandler with an EmptyResultMapper. next()
 * returns what the DAO's findTopPersistedApiCall yields.
 */
package app.sync.remote

import api.TaskAttributeService
import text.cast
import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.TaskAttribute
import net.cydalio.models.remoteModels.RemoteTaskAttribute
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class TaskAttributeSyncHandler(
    private val endpoint: TaskAttributeService,
    private val remoteDao: RemoteModelDao<RemoteTaskAttribute, UUID>,
    private val responseHandler: RemoteDataObserver<in TaskAttribute, RemoteTaskAttribute>,
    private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteTaskAttribute> {

  override fun remove(remoteModelId: UUID) {
    remoteDao.findById(remoteModelId).let { remoteModel ->
      if (remoteModel == null) {
        // Because let is inline, this return leaves remove() itself, so a missing record skips
        // both the request and the persist call.
        return
      }
      // As an expression assigned to result, the when has to cover every ApiEvent value, and each
      // branch yields its own cast RemoteModelResult.
      val result = when (remoteModel.apiEvent) {

        RemoteTaskAttribute.ApiEvent.POST -> {
          apiCallHelper.helper.execute(
              WrappedApiCall(remoteModel) {
                // projectId and taskId go in without !! or a cast. Only jsonString is forced
                // non-null, here and in UPDATE, and it throws when the call runs if it is null.
                endpoint.createTaskAttribute(
                    remoteModel.projectId,
                    remoteModel.taskId,
                    JsonString(remoteModel.jsonString!!))
              },
              RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel),
              apiCallHelper.helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
          ).cast<SyncResult.RemoteModelResult<TaskAttribute, RemoteTaskAttribute>>()
        }

        RemoteTaskAttribute.ApiEvent.UPDATE -> {
          apiCallHelper.helper.execute(
              WrappedApiCall(remoteModel) {
                // UPDATE is the only call that takes both the attribute id and the stored JSON.
                endpoint.updateTaskAttribute(
                    remoteModel.projectId,
                    remoteModel.taskId,
                    remoteModel.taskAttributeId,
                    JsonString(remoteModel.jsonString!!))
              },
              RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel),
              apiCallHelper.helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
          ).cast<SyncResult.RemoteModelResult<TaskAttribute, RemoteTaskAttribute>>()
        }

        RemoteTaskAttribute.ApiEvent.GET -> {
          apiCallHelper.helper.execute(
              WrappedApiCall(remoteModel) {
                endpoint.getTaskAttribute(remoteModel.projectId, remoteModel.taskId, remoteModel.taskAttributeId)
              },
              RemoteModelResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel),
              apiCallHelper.helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
          ).cast<SyncResult.RemoteModelResult<TaskAttribute, RemoteTaskAttribute>>()
        }

        RemoteTaskAttribute.ApiEvent.DELETE -> {
          // DELETE builds the ApiCallHandler directly from the helper's formatter and runs
          // execute() on it, with an EmptyResultMapper in place of RemoteModelResultMapper.
          ApiCallHandler(
              apiCallHelper.helper.formatter,
              WrappedApiCall(remoteModel) {
                endpoint.deleteTaskAttribute(remoteModel.projectId, remoteModel.taskId, remoteModel.taskAttributeId)
              },
              EmptyResultMapper<TaskAttribute, RemoteTaskAttribute>(remoteModel),
              apiCallHelper.helper.createErrorHandler<TaskAttribute, RemoteTaskAttribute>(remoteModel)
          ).execute().cast<SyncResult.RemoteModelResult<TaskAttribute, RemoteTaskAttribute>>()
        }
      }

      // This runs exactly once per found record, with the result of whichever branch matched.
      responseHandler.persistFromRemote(result)
    }
  }

  override fun next(): RemoteTaskAttribute? {
    return remoteDao.findTopPersistedApiCall()
  }

}
