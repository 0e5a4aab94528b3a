/*
 * Connects form section records to their API client for the shared project-model sync base class.
 * Each override returns a method reference bound to one client without calling it. The remote
 * model's event enum is translated into the base class's event type.
 */
package net.cydalio.app.networking.apiDelegates

import api.FormSectionRecordApi
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import sync.AppDependencies
import sync.SyncSource

class FormSectionRecordApiDelegate(apiDelegateDeps: AppDependencies, callback: SyncSource<FormSectionRecord, RemoteFormSectionRecord>) :
    BaseApiDelegateForProjectModel<FormSectionRecord, RemoteFormSectionRecord, SyncSource<FormSectionRecord, RemoteFormSectionRecord>>(apiDelegateDeps, callback) {

    /**
     * Created once at construction, so every method reference below goes through this same client
     * instance.
     */
    private val recordApi = createApi(FormSectionRecordApi::class)

    override fun getBatchFunction() = recordApi::listFormSectionRecords

    /**
     * Because this when is an expression with no else branch, it must cover every remote enum
     * constant, so adding a constant breaks compilation here.
     */
    override fun getApiEvent(remoteModel: RemoteFormSectionRecord) = when (remoteModel.apiEvent) {
        RemoteFormSectionRecord.ApiEvent.GET -> ApiEvent.GET
        RemoteFormSectionRecord.ApiEvent.POST -> ApiEvent.POST
        RemoteFormSectionRecord.ApiEvent.UPDATE -> ApiEvent.UPDATE
        RemoteFormSectionRecord.ApiEvent.DELETE -> ApiEvent.DELETE
    }

    /**
     * The remoteModel argument is ignored, so this and the other per-event getters return the same
     * reference for any record.
     */
    override fun getGetFunction(remoteModel: RemoteFormSectionRecord) =
        recordApi::getFormSectionRecord

    override fun getPostFunction(remoteModel: RemoteFormSectionRecord) =
        recordApi::createFormSectionRecord

    override fun getUpdateFunction(remoteModel: RemoteFormSectionRecord) =
        recordApi::updateFormSectionRecord

    override fun getDeleteFunction(remoteModel: RemoteFormSectionRecord) =
        recordApi::deleteFormSectionRecord
}
