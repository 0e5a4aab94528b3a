package net.cydalio.app.networking.apiDelegates

import api.FillablePdfFormAttachmentService
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import kotlin.reflect.KFunction

/**
 * Routes sync operations for fillable PDF form attachments to FillablePdfFormAttachmentService.
 * Unlike bubbles, posting needs nothing from the model, so a plain function reference is enough.
 */
class FormAttachmentApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: SyncSource
) : BaseApiDelegateForProjectModel<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment, FillablePdfFormAttachmentService>(apiDelegateDeps, callback) {

    /**
     * Created once per delegate and shared by every call this delegate returns.
     */
    private val api: FillablePdfFormAttachmentService = createApi(FillablePdfFormAttachmentService::class)

    override fun getPostFunction(remoteModel: RemoteFillablePdfFormAttachment):
        KFunction<Call<FillablePdfFormAttachment>> = api::postFormAttachment

    override fun getUpdateFunction(remoteModel: RemoteFillablePdfFormAttachment):
        KFunction<Call<FillablePdfFormAttachment>> = api::updateFormAttachment

    override fun getBatchFunction():
        KFunction<Call<List<FillablePdfFormAttachment>>> = api::getFormAttachments

    override fun getDeleteFunction(remoteModel: RemoteFillablePdfFormAttachment):
        KFunction<Call<Void>> = api::deleteFormAttachment

    override fun getApiEvent(remoteModel: RemoteFillablePdfFormAttachment): ApiEvent =
        when (remoteModel.apiEvent) {
            RemoteFillablePdfFormAttachment.ApiEvent.GET -> ApiEvent.GET
            RemoteFillablePdfFormAttachment.ApiEvent.POST -> ApiEvent.POST
            RemoteFillablePdfFormAttachment.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteFillablePdfFormAttachment.ApiEvent.DELETE -> ApiEvent.DELETE
        }

    override fun getGetFunction(remoteModel: RemoteFillablePdfFormAttachment):
            KFunction<Call<FillablePdfFormAttachment>> = api::getFormAttachment
}
