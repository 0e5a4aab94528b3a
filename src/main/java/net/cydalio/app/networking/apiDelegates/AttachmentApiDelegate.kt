/*
 * Binds the attachment endpoints of a Retrofit-built AttachmentApi to the project-model sync
 * delegate it extends. The overrides give the base class one function reference for each ApiEvent,
 * and each reference produces a Retrofit Call yielding an Attachment, or Void for deletes.
 * getApiEvent translates the model's own event enum into the shared ApiEvent, covering GET, POST,
 * UPDATE, DELETE and RESTORE. getBatchFunction exposes the list endpoint and takes no model.
 */
package net.cydalio.app.networking.apiDelegates

import java.util.UUID
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3

import api.AttachmentApi
import app.sync2.JsonString
import net.cydalio.models.Attachment
import net.cydalio.models.remoteModels.RemoteAttachment
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource

class AttachmentApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<Attachment, RemoteAttachment>) : BaseApiDelegateForProjectModel<Attachment, RemoteAttachment, SyncSource<Attachment, RemoteAttachment>>(apiDelegateDeps, callback) {
    /**
     * Built once per delegate through the base class's createApi, and every getter below returns a
     * reference bound to this same instance.
     */
    private val attachmentApi = createApi(AttachmentApi::class)

    protected fun postAttachmentFn(remoteModel: RemoteAttachment) : KFunction2<UUID, JsonString, Call<Attachment>> {
        return attachmentApi::createAttachment
    }

    protected fun getAttachmentFn(remoteModel: RemoteAttachment) : KFunction2<UUID, UUID, Call<Attachment>> {
        return attachmentApi::getAttachment
    }

    protected fun restoreAttachmentFn(remoteModel: RemoteAttachment) : KFunction2<UUID, UUID, Call<Attachment>> {
        return attachmentApi::restoreAttachment
    }

    protected fun updateAttachmentFn(remoteModel: RemoteAttachment) : KFunction3<UUID, UUID, JsonString, Call<Attachment>> {
        return attachmentApi::updateAttachment
    }

    /**
     * Deletion yields Call<Void>, so no Attachment body comes back, unlike the other single-item
     * endpoints.
     */
    protected fun deleteAttachmentFn(remoteModel: RemoteAttachment) : KFunction2<UUID, UUID, Call<Void>> {
        return attachmentApi::deleteAttachment
    }

    /**
     * This when is used as an expression with no else branch, so it must stay exhaustive over
     * RemoteAttachment.ApiEvent, and a new constant will not compile until it is mapped here.
     */
    override fun getApiEvent(remoteModel: RemoteAttachment) : ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteAttachment.ApiEvent.GET -> ApiEvent.GET
            RemoteAttachment.ApiEvent.POST -> ApiEvent.POST
            RemoteAttachment.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteAttachment.ApiEvent.DELETE -> ApiEvent.DELETE
            RemoteAttachment.ApiEvent.RESTORE -> ApiEvent.RESTORE
        }
    }

    override fun getGetFunction(remoteModel: RemoteAttachment) = getAttachmentFn(remoteModel as RemoteAttachment)

    override fun getRestoreFunction(remoteModel: RemoteAttachment) = restoreAttachmentFn(remoteModel as RemoteAttachment)
    override fun getUpdateFunction(remoteModel: RemoteAttachment) = updateAttachmentFn(remoteModel as RemoteAttachment)


    /**
     * This is the only override with no model argument, since listing is not tied to a single
     * attachment.
     */
    override fun getBatchFunction() = attachmentApi::getAttachments
    override fun getDeleteFunction(remoteModel: RemoteAttachment) = deleteAttachmentFn(remoteModel as RemoteAttachment)
    override fun getPostFunction(remoteModel: RemoteAttachment) = postAttachmentFn(remoteModel as RemoteAttachment)

}
