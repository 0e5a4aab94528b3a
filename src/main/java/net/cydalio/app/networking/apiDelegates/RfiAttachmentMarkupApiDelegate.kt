/*
 * Gives the shared project-model delegate its markup-specific network calls. It creates a
 * RfiAttachmentMarkupService once and returns references to that service's create, update, delete,
 * fetch-one and fetch-all methods. It also translates the remote markup's own event enum into the
 * base class's enum. The remote model argument does not change which method is returned, and the
 * inherited base class and SyncSource callback handle sequencing and results.
 */
package net.cydalio.app.networking.apiDelegates

import api.RfiAttachmentMarkupService
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup
import sync.AppDependencies
import sync.SyncSource

class RfiAttachmentMarkupApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>) : BaseApiDelegateForProjectModel<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup, SyncSource<RfiAttachmentMarkup, RemoteRfiAttachmentMarkup>>(apiDelegateDeps, callback) {

    /**
     * Initialised in the constructor, after the base class constructor has run with
     * apiDelegateDeps and callback.
     */
    private val rfiAttachmentMarkupApi = createApi(RfiAttachmentMarkupService::class)

    override fun getPostFunction(remoteModel: RemoteRfiAttachmentMarkup) = rfiAttachmentMarkupApi::postRfiAttachmentMarkup

    override fun getUpdateFunction(remoteModel: RemoteRfiAttachmentMarkup) = rfiAttachmentMarkupApi::updateRfiAttachmentMarkup

    override fun getDeleteFunction(remoteModel: RemoteRfiAttachmentMarkup) = rfiAttachmentMarkupApi::deleteRfiAttachmentMarkup

    override fun getBatchFunction() = rfiAttachmentMarkupApi::getRfiAttachmentMarkups

    /**
     * One branch per event keeps the mapping one-to-one, so a markup read as UPDATE is reported to
     * the base class as UPDATE. A missing branch would fail to compile because the when is used as
     * a value.
     */
    override fun getApiEvent(remoteModel: RemoteRfiAttachmentMarkup) = when(remoteModel.apiEvent) {
        RemoteRfiAttachmentMarkup.ApiEvent.POST -> BaseApiDelegateForProjectModel.ApiEvent.POST
        RemoteRfiAttachmentMarkup.ApiEvent.UPDATE -> BaseApiDelegateForProjectModel.ApiEvent.UPDATE
        RemoteRfiAttachmentMarkup.ApiEvent.GET -> BaseApiDelegateForProjectModel.ApiEvent.GET
        RemoteRfiAttachmentMarkup.ApiEvent.DELETE -> BaseApiDelegateForProjectModel.ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteRfiAttachmentMarkup) = rfiAttachmentMarkupApi::getRfiAttachmentMarkup
}
