/*
 * Connects form-section syncing to FormSectionApi, in the same way as the form delegate. Each
 * override returns a reference to one service method, so the service's create, update, list,
 * delete and get names line up with the base's post, update, batch, delete and get slots.
 * getApiEvent maps the remote event to the base's ApiEvent.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormSectionApi
import net.cydalio.models.FormSection
import net.cydalio.models.remoteModels.RemoteFormSection
import retrofit2.Call
import java.util.UUID
import sync.AppDependencies
import sync.SyncSource

class FormSectionApiDelegate(
    apiDelegateDeps: AppDependencies,
    callback: SyncSource<FormSection, RemoteFormSection>
) : BaseApiDelegateForProjectModel<FormSection, RemoteFormSection, SyncSource<FormSection, RemoteFormSection>>(apiDelegateDeps, callback) {

    private val formSectionService = createApi(FormSectionApi::class)

    override fun getPostFunction(remoteModel: RemoteFormSection) =
        formSectionService::createFormSection

    override fun getUpdateFunction(remoteModel: RemoteFormSection) =
        formSectionService::updateFormSection

    /**
     * The explicit type makes listFormSections take exactly a UUID, a String and a Boolean and
     * return a Call of a FormSection list, or compilation fails.
     */
    override fun getBatchFunction(): (UUID, String, Boolean) -> Call<List<FormSection>> =
        formSectionService::listFormSections

    override fun getDeleteFunction(remoteModel: RemoteFormSection) =
        formSectionService::deleteFormSection

    /**
     * This when has no else branch, so every RemoteFormSection.ApiEvent constant needs a mapping
     * here.
     */
    override fun getApiEvent(remoteModel: RemoteFormSection): ApiEvent = when (remoteModel.apiEvent) {
        RemoteFormSection.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSection.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSection.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSection.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteFormSection) =
        formSectionService::getFormSection
}
