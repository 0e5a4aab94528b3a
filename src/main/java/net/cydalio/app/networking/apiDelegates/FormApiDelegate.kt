/*
 * Connects form syncing to FormService. Each override hands the inherited base a reference to one
 * service method, and getApiEvent maps the remote model's event to the base's ApiEvent.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormService
import net.cydalio.models.Form
import net.cydalio.models.remoteModels.RemoteForm
import retrofit2.Call
import java.util.UUID
import sync.AppDependencies
import sync.SyncSource

class FormApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: SyncSource<Form, RemoteForm>
) : BaseApiDelegateForProjectModel<Form, RemoteForm, SyncSource<Form, RemoteForm>>(apiDelegateDeps, callback) {

    /**
     * The service is created once, when the delegate is built, and every method reference below is
     * bound to it.
     */
    private val formService: FormService = createApi(FormService::class)

    override fun getPostFunction(remoteModel: RemoteForm) = formService::postForm

    override fun getUpdateFunction(remoteModel: RemoteForm) = formService::updateForm

    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<Form>> = formService::getForms

    override fun getDeleteFunction(remoteModel: RemoteForm) = formService::deleteForm

    /**
     * This when has no else branch, so adding a RemoteForm.ApiEvent constant stops compilation
     * until it is mapped here.
     */
    override fun getApiEvent(remoteModel: RemoteForm): ApiEvent = when (remoteModel.apiEvent) {
        RemoteForm.ApiEvent.GET -> ApiEvent.GET
        RemoteForm.ApiEvent.POST -> ApiEvent.POST
        RemoteForm.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteForm.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteForm) = formService::getForm
}
