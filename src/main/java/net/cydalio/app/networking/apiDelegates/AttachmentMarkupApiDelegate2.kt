package net.cydalio.app.networking.apiDelegates

import api.AttachmentsMultiHyperlinkMarkupApi
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteModel
import sync.AppDependencies
import sync.SyncSource

/**
 * Routes persisted attachment multi-hyperlink markup calls to AttachmentsMultiHyperlinkMarkupApi;
 * each generic override casts to RemoteAttachmentMultiHyperlinkMarkup, so any other model type
 * throws ClassCastException.
 */
class AttachmentMarkupApiDelegate2(apiDelegateDeps: AppDependencies, callback: SyncSource) : BaseApiDelegateForProjectModel(apiDelegateDeps, callback) {

    private val api = createApi(AttachmentsMultiHyperlinkMarkupApi::class)

    /**
     * Kotlin picks the typed overload below because the cast narrows the argument; without the
     * cast this would call itself forever.
     */
    override fun createGetReference(model: RemoteModel) = createGetReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun createPostReference(model: RemoteModel) = createPostReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun getBatchFunction() = api::getAMHMarkups

    override fun createUpdateReference(model: RemoteModel) = createUpdateReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun createDeleteReference(model: RemoteModel) = createDeleteReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun toApiEvent(model: RemoteModel) = toApiEvent(model as RemoteAttachmentMultiHyperlinkMarkup)

    /**
     * The model is not read; every markup uses the same endpoint, and the ids come from the call's
     * own arguments.
     */
    protected fun createGetReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::getAMHMarkup

    protected fun createPostReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::postAMHMarkup

    protected fun createDeleteReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::deleteAMHMarkup

    protected fun createUpdateReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::updateAMHMarkup

    /**
     * Maps the model's own event enum onto the delegate's ApiEvent one to one; the when is
     * exhaustive, so a new model event will not compile until it is mapped here.
     */
    protected fun toApiEvent(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = when (remoteModel.apiEvent) {
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.GET -> ApiEvent.GET
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.POST -> ApiEvent.POST
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.DELETE -> ApiEvent.DELETE
    }
}
