package net.cydalio.app.networking.apiDelegates

import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import api.FormSectionRecordInputValueApi
import sync.AppDependencies
import sync.SyncSource

/**
 * Binds the project-scoped base sync delegate to the form section record input value endpoints;
 * each factory returns an unbound API method reference for the base class to invoke.
 */
class FormSectionRecordInputValueDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource) :
    BaseApiDelegateForProjectModel(apiDelegateDeps, callback) {

    /**
     * Built once per delegate instance through the base class factory.
     */
    private val api: FormSectionRecordInputValueApi =
        createApi<FormSectionRecordInputValueApi>(FormSectionRecordInputValueApi::class)

    override fun createPostFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::postFormSectionRecordInputValue

    override fun createUpdateFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::updateFormSectionRecordInputValue

    override fun getListFunction() =
        api::getFormSectionRecordInputValues

    override fun createDeleteFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::deleteFormSectionRecordInputValue

    /**
     * Exhaustive when over the model's own event enum, so adding a constant there fails
     * compilation until it is mapped here.
     */
    override fun toApiEvent(remoteModel: RemoteFormSectionRecordInputValue): ApiEvent = when (remoteModel.apiEvent) {
        RemoteFormSectionRecordInputValue.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSectionRecordInputValue.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSectionRecordInputValue.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSectionRecordInputValue.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun createGetFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::getFormSectionRecordInputValue
}
