package net.cydalio.app.networking.apiDelegates

import api.HyperlinkService
import app.sync2.JsonString
import net.cydalio.models.Hyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink
import sync.AppDependencies
import sync.SyncSource
import java.util.UUID

/**
 * Binds the hyperlink endpoints to the shared project-model sync flow; every operation here,
 * restore included, is routed through this class.
 */
class HyperlinkApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource) :
        BaseApiDelegateForProjectModel<Hyperlink, RemoteHyperlink>(apiDelegateDeps, callback) {

    /**
     * One service instance is created per delegate and shared by all operation references below.
     */
    private val hyperlinkApi = createApi(HyperlinkService::class)

    override fun getFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::getHyperlink
    override fun putFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::updateHyperlink
    // Hyperlinks are created under the sheet of the remote model
    override fun postFunction(remoteModel: RemoteHyperlink) = { projectId: UUID, body: JsonString ->
        hyperlinkApi.createHyperlink(projectId, remoteModel.sheetId, body)
    }
    override val getBatchFunction
        get() = hyperlinkApi::getHyperlinks
    override fun deleteFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::deleteHyperlink
    override fun restoreFunction(remoteModel: RemoteHyperlink) = hyperlinkApi::restoreHyperlink

    /**
     * The when has no else branch, so adding a RemoteHyperlink.ApiEvent value fails to compile
     * until it is mapped here.
     */
    override fun mapToApiEvent(remoteModel: RemoteHyperlink): BaseApiDelegateForProjectModel.ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteHyperlink.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
            RemoteHyperlink.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
            RemoteHyperlink.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
            RemoteHyperlink.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
            RemoteHyperlink.ApiEvent.RESTORE -> BaseApiDelegateForProjectModel.ApiEvent.RESTORE
        }
    }
}
