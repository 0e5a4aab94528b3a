/*
 * Gives the base project-model delegate the FillablePdfFormAttachmentService calls for fillable
 * PDF form attachments, one getter per operation, each a function reference bound to a single
 * service instance. Creation needs nothing from the model, unlike bubbles, so the post function is
 * a plain reference with the same (UUID, JsonString) shape. getApiEvent converts the remote
 * model's event enum into the shared ApiEvent.
 */
package net.cydalio.app.networking.apiDelegates

import api.FillablePdfFormAttachmentService
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment
import retrofit2.Call
import sync.AppDependencies
import sync.SyncSource
import app.sync2.JsonString
import java.util.UUID

class FormAttachmentApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: SyncSource<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>
) : BaseApiDelegateForProjectModel<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment, SyncSource<FillablePdfFormAttachment, RemoteFillablePdfFormAttachment>>(apiDelegateDeps, callback) {

    /**
     * Created once per delegate; the references returned below all call into this instance.
     */
    private val api: FillablePdfFormAttachmentService = createApi(FillablePdfFormAttachmentService::class)

    override fun getPostFunction(remoteModel: RemoteFillablePdfFormAttachment):
        (UUID, JsonString) -> Call<FillablePdfFormAttachment> = api::createFillablePdfFormAttachment

    override fun getUpdateFunction(remoteModel: RemoteFillablePdfFormAttachment):
        (UUID, UUID, JsonString) -> Call<FillablePdfFormAttachment> = api::updateFillablePdfFormAttachment

    override fun getBatchFunction():
        (UUID, String, Boolean) -> Call<List<FillablePdfFormAttachment>> = api::listFillablePdfFormAttachments

    override fun getDeleteFunction(remoteModel: RemoteFillablePdfFormAttachment):
        (UUID, UUID) -> Call<Void> = api::deleteFillablePdfFormAttachment

    /**
     * The when has no else branch, so a new RemoteFillablePdfFormAttachment.ApiEvent constant must
     * be mapped here before the code compiles.
     */
    override fun getApiEvent(remoteModel: RemoteFillablePdfFormAttachment): ApiEvent =
        when (remoteModel.apiEvent) {
            RemoteFillablePdfFormAttachment.ApiEvent.GET -> ApiEvent.GET
            RemoteFillablePdfFormAttachment.ApiEvent.POST -> ApiEvent.POST
            RemoteFillablePdfFormAttachment.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteFillablePdfFormAttachment.ApiEvent.DELETE -> ApiEvent.DELETE
        }

    override fun getGetFunction(remoteModel: RemoteFillablePdfFormAttachment):
            (UUID, UUID) -> Call<FillablePdfFormAttachment> = api::getFillablePdfFormAttachment
}
