/*
 * Replays a queued sheet record against the sheet API and passes the result to the observer.
 * remove() reloads the record by id, picks GET, UPDATE or DELETE from its apiEvent, and builds a
 * WrappedApiCall plus a fresh error handler for that record. GET and UPDATE go through
 * helper.execute with a RemoteModelResultMapper, while DELETE goes through an ApiCallHandler with
 * an EmptyResultMapper. Whichever branch runs, its cast result is the single argument to
 * persistFromRemote, and next() returns what the DAO's findTopPersistedApiCall yields.
 */
package app.sync.remote

import api.SheetApi
import text.cast
import app.date.iso.IsoDateHelperHolder
import app.network.SyncResult
import app.sync2.JsonString
import app.remote.RemoteDataObserver
import app.remote.RemoteModelIterator
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Sheet
import net.cydalio.models.remoteModels.RemoteSheet
import sync.ApiCallHandler
import sync.EmptyResultMapper
import sync.RemoteModelResultMapper
import sync.WrappedApiCall
import java.util.UUID

class SheetSyncHandler(
  private val endpoint: SheetApi,
  private val sheetsRemoteDao: RemoteModelDao<RemoteSheet, UUID>,
  private val responseHandler: RemoteDataObserver<in Sheet, RemoteSheet>,
  private val apiCallHelper: IsoDateHelperHolder
) : RemoteModelIterator<RemoteSheet> {

  override fun remove(remoteModelId: UUID) {
    sheetsRemoteDao.findById(remoteModelId).let { remoteModel ->
      if (remoteModel != null) {
        responseHandler.persistFromRemote(
            when (remoteModel.apiEvent) {
              RemoteSheet.ApiEvent.GET -> {
                val helper = apiCallHelper.helper
                val errorHandler = helper.createErrorHandler<Sheet, RemoteSheet>(remoteModel)
                helper.execute(
                    WrappedApiCall(remoteModel) {
                      // projectId must be non-null and localModelId must hold a UUID, otherwise
                      // the !! or the as cast throws when the call is invoked.
                      endpoint.getSheet(remoteModel.projectId!!, remoteModel.localModelId as UUID)
                    },
                    RemoteModelResultMapper<Sheet, RemoteSheet>(remoteModel),
                    errorHandler
                ).cast<SyncResult.RemoteModelResult<Sheet, RemoteSheet>>()
              }
              RemoteSheet.ApiEvent.UPDATE -> {
                val helper = apiCallHelper.helper
                val errorHandler = helper.createErrorHandler<Sheet, RemoteSheet>(remoteModel)
                helper.execute(
                    WrappedApiCall(remoteModel) {
                      // UPDATE also needs a non-null jsonString, which is passed wrapped in
                      // JsonString alongside the same two ids.
                      endpoint.updateSheet(remoteModel.projectId!!,
                          remoteModel.localModelId as UUID,
                          JsonString(remoteModel.jsonString!!))
                    },
                    RemoteModelResultMapper<Sheet, RemoteSheet>(remoteModel),
                    errorHandler
                ).cast<SyncResult.RemoteModelResult<Sheet, RemoteSheet>>()
              }
              RemoteSheet.ApiEvent.DELETE -> {
                val helper = apiCallHelper.helper
                val errorHandler = helper.createErrorHandler<Sheet, RemoteSheet>(remoteModel)
                // DELETE builds the ApiCallHandler itself from the helper's formatter and calls
                // execute() on it instead of helper.execute, pairing it with an EmptyResultMapper.
                ApiCallHandler(
                    helper.formatter,
                    WrappedApiCall(remoteModel) {
                      endpoint.deleteSheet(remoteModel.projectId!!, remoteModel.localModelId as UUID)
                    },
                    EmptyResultMapper<Sheet, RemoteSheet>(remoteModel),
                    errorHandler
                ).execute().cast<SyncResult.RemoteModelResult<Sheet, RemoteSheet>>()
              }
            }
        )
      }
    }
  }

  override fun next(): RemoteSheet? {
    return sheetsRemoteDao.findTopPersistedApiCall()
  }

}
