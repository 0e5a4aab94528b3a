/*
 * Does for form section record values what the record delegate does for records, through a
 * separate value API client and separate remote model type. Operation choice, batching and
 * callback handling stay in the base class. This delegate only supplies the functions and the
 * event mapping.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormSectionRecordValueApi
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue
import sync.AppDependencies
import sync.SyncSource

class FormSectionRecordValueApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<FormSectionRecordValue, RemoteFormSectionRecordValue>) :
    BaseApiDelegateForProjectModel<FormSectionRecordValue, RemoteFormSectionRecordValue, SyncSource<FormSectionRecordValue, RemoteFormSectionRecordValue>>(apiDelegateDeps, callback) {

    /**
     * Built during construction and captured by each method reference, so the batch and per-event
     * calls all share this one client.
     */
    private val valueApi = createApi(FormSectionRecordValueApi::class)

    override fun getBatchFunction() = valueApi::getFormSectionRecordValues

    /**
     * The mapping is one-to-one by name, and its four branches cover every constant of the remote
     * enum.
     */
    override fun getApiEvent(remoteModel: RemoteFormSectionRecordValue) =
        when (remoteModel.apiEvent) {
            RemoteFormSectionRecordValue.ApiEvent.GET -> ApiEvent.GET
            RemoteFormSectionRecordValue.ApiEvent.POST -> ApiEvent.POST
            RemoteFormSectionRecordValue.ApiEvent.UPDATE -> ApiEvent.UPDATE
            RemoteFormSectionRecordValue.ApiEvent.DELETE -> ApiEvent.DELETE
        }

    /**
     * The argument goes unused, so the getters return the same endpoint whatever the value is.
     * Only the base class passes the model data on to the call.
     */
    override fun getGetFunction(remoteModel: RemoteFormSectionRecordValue) =
        valueApi::getFormSectionRecordValue

    override fun getPostFunction(remoteModel: RemoteFormSectionRecordValue) =
        valueApi::createFormSectionRecordValue

    override fun getUpdateFunction(remoteModel: RemoteFormSectionRecordValue) =
        valueApi::updateFormSectionRecordValue

    override fun getDeleteFunction(remoteModel: RemoteFormSectionRecordValue) =
        valueApi::deleteFormSectionRecordValue
}
