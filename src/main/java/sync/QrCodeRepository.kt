package sync

import api.ExternalQrCodeLinkApi
import app.network.SyncResult
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia
import retrofit2.Call

/**
 * Sync of the QR code links (vendor stickers linked to tasks): pages the project's links from the server and runs
 * the queued calls (a link's upload, fetch or removal); the callback stores what comes back.
 */
class QrCodeRepository(deps: AppDependencies, callback: QrCodeRepository.Callback) :
    SyncFetcher<BelmeTia, RemoteBelmeTia, QrCodeRepository.Callback>(deps, callback), PersistedCallStore<RemoteBelmeTia> {
    interface Callback : SyncFetcher.Callback<BelmeTia, RemoteBelmeTia>

    private val api: ExternalQrCodeLinkApi = getService(ExternalQrCodeLinkApi::class)
    private val dispatcher = ApiCallHelper(dateTimeFormatter)

    override fun deleteByProject(idOfProjectThisMayBelongTo: UUID?) {
        callback.resetProject(idOfProjectThisMayBelongTo!!)
    }

    /** Runs the queued call with this id, then stores its result; an unknown id does nothing. */
    override fun deleteById(remoteModelId: UUID) {
        val remote = callback.findRemoteModel(remoteModelId) ?: return
        val result = with(dispatcher) {
            val errorHandler = createErrorHandler<BelmeTia, RemoteBelmeTia>(remote)
            when (remote.apiEvent) {
                RemoteBelmeTia.ApiEvent.GET -> execute(WrappedApiCall(remote) { api.getLink(remote.projectId, remote.belmeTiaId) },
                    RemoteModelResultMapper(remote), errorHandler)
                RemoteBelmeTia.ApiEvent.POST -> execute(WrappedApiCall(remote) { api.createLink(remote.projectId, JsonString(remote.jsonString!!)) },
                    RemoteModelResultMapper(remote), errorHandler)
                RemoteBelmeTia.ApiEvent.DELETE -> ApiCallHandler(formatter, WrappedApiCall<Void>(remote) { api.deleteLink(remote.projectId, remote.belmeTiaId) },
                    EmptyResultMapper<BelmeTia, RemoteBelmeTia>(remote), errorHandler).execute()
            }
        }
        callback.persistFromRemote(result)
    }

    override val fetchFunction: (UUID, String, Boolean) -> Call<List<BelmeTia>>
        get() = api::getLinks
}
