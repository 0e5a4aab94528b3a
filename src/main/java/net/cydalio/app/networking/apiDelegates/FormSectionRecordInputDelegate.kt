/*
 * Connects form section record inputs to their API interface for the project-model base delegate.
 * Each override hands the base class a reference to one endpoint, and getApiEvent translates the
 * remote model's own event enum into ApiEvent. The callback goes to the base class unchanged.
 */
package net.cydalio.app.networking.apiDelegates

import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import api.FormSectionRecordInputApi
import sync.AppDependencies
import sync.SyncSource

class FormSectionRecordInputDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<FormSectionRecordInput, RemoteFormSectionRecordInput>) :
    BaseApiDelegateForProjectModel<FormSectionRecordInput, RemoteFormSectionRecordInput, SyncSource<FormSectionRecordInput, RemoteFormSectionRecordInput>>(apiDelegateDeps, callback) {

    /**
     * Created once at construction, so every method reference below is bound to this single
     * instance.
     */
    private val api: FormSectionRecordInputApi =
        createApi<FormSectionRecordInputApi>(FormSectionRecordInputApi::class)

    override fun getPostFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::createFormSectionRecordInput

    override fun getUpdateFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::updateFormSectionRecordInput

    override fun getBatchFunction() =
        api::listFormSectionRecordInputs

    override fun getDeleteFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::deleteFormSectionRecordInput

    /**
     * The when has no else, so it must cover every remote event constant; a new constant there
     * stops compilation until it is mapped here.
     */
    override fun getApiEvent(remoteModel: RemoteFormSectionRecordInput): ApiEvent = when (remoteModel.apiEvent) {
        RemoteFormSectionRecordInput.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSectionRecordInput.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSectionRecordInput.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSectionRecordInput.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteFormSectionRecordInput) =
        api::getFormSectionRecordInput

}
