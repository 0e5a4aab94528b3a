package net.cydalio.app.networking.apiDelegates

import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import api.FormSectionRecordInputApi
import sync.AppDependencies
import sync.SyncSource

/**
 * Binds the project-scoped base sync delegate to the form section record input endpoints;
 * factories hand back method references rather than performing calls.
 */
class FormSectionRecordInputDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource) :
    BaseApiDelegateForProjectModel(apiDelegateDeps, callback) {

    /**
     * Created once per delegate via the base class factory.
     */
    private val api: FormSectionRecordInputApi =
        createApi<FormSectionRecordInputApi>(FormSectionRecordInputApi::class)

    override fun createPostFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::postFormSectionRecordInput

    override fun createUpdateFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::updateFormSectionRecordInput

    override fun getListFunction() =
        api::getFormSectionRecordInputs

    override fun createDeleteFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::deleteFormSectionRecordInput

    /**
     * Exhaustive when: a new model event constant breaks compilation until mapped to an ApiEvent.
     */
    override fun toApiEvent(remoteModel: RemoteFormSectionRecordInput): ApiEvent = when (remoteModel.apiEvent) {
        RemoteFormSectionRecordInput.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSectionRecordInput.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSectionRecordInput.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSectionRecordInput.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun createGetFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::getFormSectionRecordInput

}
