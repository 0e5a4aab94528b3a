/*
 * Does for attachment markups what AttachmentApiDelegate does for attachments: it builds an
 * AttachmentMarkupApi and gives the project-model base class a Retrofit call function for each
 * ApiEvent. getApiEvent maps GET, POST, UPDATE and DELETE, and this class has neither a RESTORE
 * mapping nor a getRestoreFunction override. The post function is a lambda wrapping
 * createAttachmentMarkup rather than a bound reference, so its declared type is a plain function
 * type.
 */
package net.cydalio.app.networking.apiDelegates

import java.util.UUID
import kotlin.reflect.KFunction2
import kotlin.reflect.KFunction3

import api.AttachmentMarkupApi
import app.sync2.JsonString
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup
import net.cydalio.models.remoteModels.RemoteModel
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource

class AttachmentMarkupApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<AttachmentMarkup, RemoteAttachmentMarkup>) : BaseApiDelegateForProjectModel<AttachmentMarkup, RemoteAttachmentMarkup, SyncSource<AttachmentMarkup, RemoteAttachmentMarkup>>(apiDelegateDeps, callback) {
    private val attachmentMarkupApi = createApi(AttachmentMarkupApi::class)

    /**
     * The lambda passes projectId and body unchanged to createAttachmentMarkup, keeping the same
     * two-argument shape as a bound reference would have.
     */
    protected fun postAttachmentMarkupFn(remoteModel: RemoteAttachmentMarkup) : (UUID, JsonString) -> Call<AttachmentMarkup> {
        return { projectId, body -> attachmentMarkupApi.createAttachmentMarkup(projectId, body) }
    }

    protected fun getAttachmentMarkupRef(remoteModel: RemoteAttachmentMarkup) : KFunction2<UUID, UUID, Call<AttachmentMarkup>> {
        return attachmentMarkupApi::getAttachmentMarkup
    }

    protected fun updateAttachmentMarkupRef(remoteModel: RemoteAttachmentMarkup) : KFunction3<UUID, UUID, JsonString, Call<AttachmentMarkup>> {
        return attachmentMarkupApi::updateAttachmentMarkup
    }

    protected fun deleteAttachmentMarkupRef(remoteModel: RemoteAttachmentMarkup) : KFunction2<UUID, UUID, Call<Void>> {
        return attachmentMarkupApi::deleteAttachmentMarkup
    }

    /**
     * This when is used as an expression with no else branch, so every constant of
     * RemoteAttachmentMarkup.ApiEvent must be mapped here, and a new constant stops compilation
     * until it is handled.
     */
    override fun getApiEvent(remoteModel: RemoteAttachmentMarkup) : ApiEvent {
        return when (remoteModel.apiEvent) {
            RemoteAttachmentMarkup.ApiEvent.GET -> ApiEvent.GET
            RemoteAttachmentMarkup.ApiEvent.POST -> ApiEvent.POST
            RemoteAttachmentMarkup.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteAttachmentMarkup.ApiEvent.DELETE -> ApiEvent.DELETE
        }
    }

    override fun getGetFunction(remoteModel: RemoteAttachmentMarkup) = getAttachmentMarkupRef(remoteModel as RemoteAttachmentMarkup)

    override fun getUpdateFunction(remoteModel: RemoteAttachmentMarkup) = updateAttachmentMarkupRef(remoteModel as RemoteAttachmentMarkup)


    /**
     * This is the list endpoint and takes no model. The overrides after it return the same bound
     * endpoint whatever model is passed.
     */
    override fun getBatchFunction() = attachmentMarkupApi::getAttachmentMarkups
    override fun getDeleteFunction(remoteModel: RemoteAttachmentMarkup) = deleteAttachmentMarkupRef(remoteModel as RemoteAttachmentMarkup)
    override fun getPostFunction(remoteModel: RemoteAttachmentMarkup) = postAttachmentMarkupFn(remoteModel as RemoteAttachmentMarkup)

}
