/*
 * Synchronises a project's sheet uploads. fetchFunction exposes the list endpoint as a function of
 * project id, change version and iteration flag. deleteById looks up a pending remote record
 * through the callback and runs the GET or POST request that its apiEvent names. It then passes
 * the resulting RemoteModelResult to callback.persistFromRemote. Both request paths share one
 * ApiCallHelper built from the inherited dateTimeFormatter.
 */
package sync

import api.SheetUploadApi
import app.network.SyncResult.RemoteModelResult
import app.remote.RemoteDataObserver
import app.sync2.JsonString
import app.sync3.ProjectRemoteDataHandler
import net.cydalio.models.SheetUpload
import net.cydalio.models.remoteModels.RemoteSheetUpload
import retrofit2.Call
import java.util.UUID

class SheetUploadSyncer(
        apiDelegateDeps: AppDependencies,
        callback: SheetUploadSyncer.SheetUploadCallback): SyncFetcher<SheetUpload, RemoteSheetUpload, SheetUploadSyncer.SheetUploadCallback>(apiDelegateDeps, callback) {

    private val api: SheetUploadApi = getService(SheetUploadApi::class)
    private val helper = ApiCallHelper(dateTimeFormatter)

    interface SheetUploadCallback: SyncFetcher.Callback<SheetUpload, RemoteSheetUpload>, ProjectRemoteDataHandler<SheetUpload>, RemoteDataObserver<SheetUpload, RemoteSheetUpload>

    override val fetchFunction: (projectId: UUID, currentChangeVersion: String, shouldIterate: Boolean) -> Call<List<SheetUpload>> get() {
        return api::getSheetUploads
    }

    /**
     * A null id throws NullPointerException at the !! before resetProject is reached.
     */
    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    override fun deleteById(remoteModelId: UUID) {
        val remoteResult = callback.findRemoteModel(remoteModelId)
        // Runs the API call matching the pending event and hands the result to the callback
        remoteResult?.apiEvent?.let {
            // The when is used as an expression, so it must cover every ApiEvent value; adding an
            // event means adding a branch here. If no record is found, or its apiEvent is null,
            // nothing is persisted.
            callback.persistFromRemote(when(remoteResult.apiEvent){
                RemoteSheetUpload.ApiEvent.GET -> fetchSheetUpload(remoteResult)
                RemoteSheetUpload.ApiEvent.POST -> uploadSheetUpload(remoteResult)
            })
        }
    }

    /**
     * The error handler and the mapper are both built for the same remoteModel, so success and
     * failure are both reported against that record.
     */
    private fun fetchSheetUpload(remoteModel:RemoteSheetUpload):RemoteModelResult<SheetUpload, RemoteSheetUpload>{
        val errorHandler = helper.createErrorHandler<SheetUpload, RemoteSheetUpload>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel) {
            api.getSheetUpload(remoteModel.projectId, remoteModel.sheetUploadId)
        }

        val apiCallHandler = RemoteModelResultMapper<SheetUpload, RemoteSheetUpload>(remoteModel)
        return helper.execute(retrofitCall, apiCallHandler, errorHandler)
    }

    private fun uploadSheetUpload(remoteModel:RemoteSheetUpload):RemoteModelResult<SheetUpload, RemoteSheetUpload> {
        val errorHandler = helper.createErrorHandler<SheetUpload, RemoteSheetUpload>(remoteModel)
        val retrofitCall = WrappedApiCall(remoteModel){
            // POST records must carry a non-null jsonString; otherwise the !! throws when this
            // lambda runs.
            api.createSheetUpload(remoteModel.projectId, JsonString(remoteModel.jsonString!!))
        }

        val apiCallHandler = RemoteModelResultMapper<SheetUpload, RemoteSheetUpload>(remoteModel)
        return helper.execute(retrofitCall, apiCallHandler, errorHandler)
    }

}
