/*
 * Adapts the generic project-model sync delegate to sheets: it builds one SheetApi client per
 * instance and, for each remote sheet, turns its event into the shared ApiEvent and picks the
 * matching SheetApi call. Sheets map only get, update and delete.
 */
package net.cydalio.app.networking.apiDelegates

import api.SheetApi
import net.cydalio.models.Sheet
import net.cydalio.models.remoteModels.RemoteSheet
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class SheetApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Sheet, RemoteSheet>) : BaseApiDelegateForProjectModel<Sheet, RemoteSheet, SyncSource<Sheet, RemoteSheet>>(apiDelegateDeps, callback) {

    private val sheetApi: SheetApi = this.createApi(SheetApi::class)

    // A new function reference is handed out on every access
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<Sheet>> =
        sheetApi::getSheets

    /**
     * A null apiEvent fails at the !!; no else branch is needed because all RemoteSheet.ApiEvent
     * values are covered.
     */
    override fun getApiEvent(remoteModel: RemoteSheet) = when (remoteModel.apiEvent!!) {
        RemoteSheet.ApiEvent.GET -> ApiEvent.GET
        RemoteSheet.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteSheet.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getDeleteFunction(remoteModel:RemoteSheet) = sheetApi::deleteSheet

    override fun getGetFunction(remoteModel:RemoteSheet) = sheetApi::getSheet

    override fun getUpdateFunction(remoteModel: RemoteSheet) = sheetApi::updateSheet
}
