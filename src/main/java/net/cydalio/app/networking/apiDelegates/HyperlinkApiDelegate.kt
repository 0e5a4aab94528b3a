/*
 * Gives the project-model base delegate the hyperlink service's get, update, create, batch, delete
 * and restore endpoints, and maps each remote hyperlink's own event enum to the base ApiEvent.
 * Every getter receives the remote model, but only the create function reads it, taking its
 * sheetId.
 */
package net.cydalio.app.networking.apiDelegates

import api.HyperlinkService
import app.sync2.JsonString
import net.cydalio.models.Hyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

class HyperlinkApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Hyperlink, RemoteHyperlink>) :
        BaseApiDelegateForProjectModel<Hyperlink, RemoteHyperlink, SyncSource<Hyperlink, RemoteHyperlink>>(apiDelegateDeps, callback) {

    /**
     * Built once at construction and shared by every function returned below.
     */
    private val hyperlinkApi = createApi(HyperlinkService::class)

    override fun getGetFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::getHyperlink
    override fun getUpdateFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::updateHyperlink
    // Hyperlinks are created under the sheet of the remote model
    override fun getPostFunction(remoteModel: RemoteHyperlink) = { projectId: UUID, body: JsonString ->
        hyperlinkApi.createHyperlink(projectId, remoteModel.sheetId, body)
    }
    override fun getBatchFunction() =
        hyperlinkApi::getHyperlinks
    override fun getDeleteFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::deleteHyperlink
    override fun getRestoreFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::restoreHyperlink

    /**
     * One branch per RemoteHyperlink.ApiEvent value with no else, so a new value added to that
     * enum fails to compile here until it is mapped.
     */
    override fun getApiEvent(remoteModel: RemoteHyperlink): BaseApiDelegateForProjectModel.ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteHyperlink.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
            RemoteHyperlink.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
            RemoteHyperlink.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
            RemoteHyperlink.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
            RemoteHyperlink.ApiEvent.RESTORE -> BaseApiDelegateForProjectModel.ApiEvent.RESTORE
        }
    }
}
