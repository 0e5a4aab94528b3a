/*
 * Connects RFI attachment sync to its network service. One RfiAttachmentService is built through
 * createApi, and the base delegate gets bound references to its post, update, delete, single-get
 * and batch-get calls, plus a mapping from each remote model's event to the base enum.
 * BaseApiDelegateForProjectModel and the SyncSource callback passed to it decide which call runs
 * and when.
 */
package net.cydalio.app.networking.apiDelegates

import api.RfiAttachmentService
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment
import sync.AppDependencies
import sync.SyncSource

class RfiAttachmentApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<RfiAttachment, RemoteRfiAttachment>) : BaseApiDelegateForProjectModel<RfiAttachment, RemoteRfiAttachment, SyncSource<RfiAttachment, RemoteRfiAttachment>>(apiDelegateDeps, callback) {

    /**
     * Created once per delegate, and every function reference below is bound to this instance, so
     * all requests go through the same service object.
     */
    private val rfiAttachmentApi = createApi(RfiAttachmentService::class)

    override fun getPostFunction(remoteModel: RemoteRfiAttachment) = rfiAttachmentApi::postRfiAttachment

    override fun getUpdateFunction(remoteModel: RemoteRfiAttachment) = rfiAttachmentApi::updateRfiAttachment

    override fun getDeleteFunction(remoteModel: RemoteRfiAttachment) = rfiAttachmentApi::deleteRfiAttachment

    override fun getBatchFunction() = rfiAttachmentApi::getRfiAttachments

    /**
     * Kotlin requires this when to be exhaustive, so a new RemoteRfiAttachment.ApiEvent value
     * breaks compilation until it gets a branch here.
     */
    override fun getApiEvent(remoteModel: RemoteRfiAttachment) = when(remoteModel.apiEvent) {
        RemoteRfiAttachment.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
        RemoteRfiAttachment.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
        RemoteRfiAttachment.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
        RemoteRfiAttachment.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteRfiAttachment) = rfiAttachmentApi::getRfiAttachment
}
