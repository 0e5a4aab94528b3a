package net.cydalio.app.networking.apiDelegates

import api.FormService
import net.cydalio.models.Form
import net.cydalio.models.remoteModels.RemoteForm
import retrofit2.Call
import kotlin.reflect.KFunction
import sync.AppDependencies
import sync.SyncSource

/**
 * Ties the base project-model sync flow to the form endpoints of FormService.
 */
class FormApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: SyncSource
) : BaseApiDelegateForProjectModel<Form, RemoteForm>(apiDelegateDeps, callback) {

    private val formService: FormService = createApi(FormService::class)

    override fun postFunction(remoteModel: RemoteForm) = formService::postForm

    override fun updateFunction(remoteModel: RemoteForm) = formService::updateForm

    /**
     * The batch fetch returns a whole List of Form for one call.
     */
    override fun getBatchFunction(): KFunction<Call<List<Form>>> = formService::getForms

    override fun deleteFunction(remoteModel: RemoteForm) = formService::deleteForm

    override fun toApiEvent(remoteModel: RemoteForm): ApiEvent = when (remoteModel.apiEvent) {
        RemoteForm.ApiEvent.GET -> ApiEvent.GET
        RemoteForm.ApiEvent.POST -> ApiEvent.POST
        RemoteForm.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteForm.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getFunction(remoteModel: RemoteForm) = formService::getForm
}
