/*
 * Replays a queued sheet-upload record against the upload API and hands the result to the
 * observer. remove() reloads the record by id. For GET it fetches the upload by project and local
 * id, and for POST it creates one from the stored JSON. Both paths run through helper.execute with
 * a RemoteModelResultMapper and an error handler built for that record. The cast result goes to
 * persistFromRemote, and next() returns what the DAO's findTopPersistedApiCall yields.
 */
package app.sync.remote

import api.SheetUploadApi
import text.cast
import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.SheetUpload
import net.cydalio.models.remoteModels.RemoteSheetUpload
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class SheetUploadSyncHandler(
  private val endpoint: SheetUploadApi,
  private val sheetUploadsRemoteDao: RemoteModelDao<RemoteSheetUpload, UUID>,
  private val responseHandler: RemoteDataObserver<in SheetUpload, RemoteSheetUpload>,
  private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteSheetUpload> {

  override fun remove(remoteModelId: UUID) {
    sheetUploadsRemoteDao.findById(remoteModelId).let { remoteModel ->
      if (remoteModel != null) {
        responseHandler.persistFromRemote(
            when (remoteModel.apiEvent) {
              RemoteSheetUpload.ApiEvent.GET -> {
                val helper = apiCallHelper.helper
                val errorHandler = helper.createErrorHandler<SheetUpload, RemoteSheetUpload>(remoteModel)
                helper.execute(
                    WrappedApiCall(remoteModel) {
                      // GET requires a non-null projectId and a localModelId that is a UUID, or
                      // the !! or as cast throws when the call runs.
                      endpoint.getSheetUpload(remoteModel.projectId!!, remoteModel.localModelId as UUID)
                    },
                    RemoteModelResultMapper<SheetUpload, RemoteSheetUpload>(remoteModel),
                    errorHandler
                ).cast<SyncResult.RemoteModelResult<SheetUpload, RemoteSheetUpload>>()
              }
              RemoteSheetUpload.ApiEvent.POST -> {
                val helper = apiCallHelper.helper
                val errorHandler = helper.createErrorHandler<SheetUpload, RemoteSheetUpload>(remoteModel)
                helper.execute(
                    WrappedApiCall(remoteModel) {
                      // POST sends no local id, only projectId and the stored jsonString, and both
                      // must be non-null.
                      endpoint.createSheetUpload(remoteModel.projectId!!, JsonString(remoteModel.jsonString!!))
                    },
                    RemoteModelResultMapper<SheetUpload, RemoteSheetUpload>(remoteModel),
                    errorHandler
                ).cast<SyncResult.RemoteModelResult<SheetUpload, RemoteSheetUpload>>()
              }
            }
        )
      }
    }
  }

  override fun next(): RemoteSheetUpload? {
    return sheetUploadsRemoteDao.findTopPersistedApiCall()
  }

}
