/*
 * Gives the project-model base delegate the endpoints for form section record input values. Every
 * override returns a reference to one method of the value API, and getApiEvent maps the remote
 * model's event enum onto ApiEvent one to one. Apart from the types, it mirrors the delegate for
 * the inputs themselves.
 */
package net.cydalio.app.networking.apiDelegates

import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import api.FormSectionRecordInputValueApi
import sync.AppDependencies
import sync.SyncSource

class FormSectionRecordInputValueDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>) :
    BaseApiDelegateForProjectModel<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue, SyncSource<FormSectionRecordInputValue, RemoteFormSectionRecordInputValue>>(apiDelegateDeps, callback) {

    /**
     * Built once when the delegate is constructed, so all returned references share this instance.
     */
    private val api: FormSectionRecordInputValueApi =
        createApi<FormSectionRecordInputValueApi>(FormSectionRecordInputValueApi::class)

    /**
     * Returns a callable reference rather than calling the endpoint, leaving the caller to invoke
     * it with its own arguments.
     */
    override fun getPostFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::createFormSectionRecordInputValue

    override fun getUpdateFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::updateFormSectionRecordInputValue

    override fun getBatchFunction() =
        api::listFormSectionRecordInputValues

    override fun getDeleteFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::deleteFormSectionRecordInputValue

    /**
     * As an expression without else, this when must list every remote constant, so adding one
     * breaks compilation until a branch is added.
     */
    override fun getApiEvent(remoteModel: RemoteFormSectionRecordInputValue): ApiEvent = when (remoteModel.apiEvent) {
        RemoteFormSectionRecordInputValue.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSectionRecordInputValue.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSectionRecordInputValue.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSectionRecordInputValue.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    override fun getGetFunction(remoteModel: RemoteFormSectionRecordInputValue) =
        api::getFormSectionRecordInputValue
}
