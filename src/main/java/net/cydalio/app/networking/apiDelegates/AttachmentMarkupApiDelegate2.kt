/*
 * Binds the attachment multi-hyperlink markup model to its service for sync. Each overridden
 * getter hands back a bound function reference to one method of a service created once per
 * delegate, so the caller receives the call to make rather than a result. The get, post, update
 * and delete getters route through protected create...Reference helpers, while the batch getter
 * points straight at the list method. getApiEvent translates the remote model's own event enum
 * into the shared ApiEvent, one case per value.
 */
package net.cydalio.app.networking.apiDelegates

import api.AttachmentsMultiHyperlinkMarkupApi
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup
import net.cydalio.models.remoteModels.RemoteModel
import sync.AppDependencies
import sync.SyncSource

class AttachmentMarkupApiDelegate2(apiDelegateDeps: AppDependencies, callback: SyncSource<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>) : BaseApiDelegateForProjectModel<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup, SyncSource<AttachmentsMultiHyperlinkMarkup, RemoteAttachmentMultiHyperlinkMarkup>>(apiDelegateDeps, callback) {

    /**
     * Created once at construction through createApi; every reference returned below is bound to
     * this one instance.
     */
    private val api = createApi(AttachmentsMultiHyperlinkMarkupApi::class)

    override fun getGetFunction(model: RemoteAttachmentMultiHyperlinkMarkup) = createGetReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun getPostFunction(model: RemoteAttachmentMultiHyperlinkMarkup) = createPostReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    /**
     * Batch fetching takes no model, so the list reference is returned directly rather than
     * through a helper.
     */
    override fun getBatchFunction() = api::getAttachmentsMultiHyperlinkMarkups

    override fun getUpdateFunction(model: RemoteAttachmentMultiHyperlinkMarkup) = createUpdateReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun getDeleteFunction(model: RemoteAttachmentMultiHyperlinkMarkup) = createDeleteReference(model as RemoteAttachmentMultiHyperlinkMarkup)

    override fun getApiEvent(model: RemoteAttachmentMultiHyperlinkMarkup) = toApiEvent(model as RemoteAttachmentMultiHyperlinkMarkup)

    /**
     * The model argument does not change the result; every model gets the same bound reference.
     */
    protected fun createGetReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::getAttachmentsMultiHyperlinkMarkup

    protected fun createPostReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::createAttachmentsMultiHyperlinkMarkup

    protected fun createDeleteReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::deleteAttachmentsMultiHyperlinkMarkup

    protected fun createUpdateReference(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = api::updateAttachmentsMultiHyperlinkMarkup

    /**
     * Used as an expression with no else branch, so this when must cover every remote enum value,
     * and a value added there will not compile until it is mapped here.
     */
    protected fun toApiEvent(remoteModel: RemoteAttachmentMultiHyperlinkMarkup) = when (remoteModel.apiEvent) {
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.GET -> ApiEvent.GET
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.POST -> ApiEvent.POST
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteAttachmentMultiHyperlinkMarkup.ApiEvent.DELETE -> ApiEvent.DELETE
    }
}
