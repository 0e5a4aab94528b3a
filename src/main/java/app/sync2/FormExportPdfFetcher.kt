/*
 * Runs a form PDF export through the PdfExportPoller callback contract, in the same way as the
 * task export: exportResponse sends an empty FormExportRequest to start the job, pollJob sends one
 * built from the job id, and onPdfReady passes the finished URL to the FormExportUrlCallback.
 * isAborted consults seven form-related remote DAOs, which are looked up from daosProvider on
 * every access rather than held in fields. Both requests share fetchExport, which calls exportForm
 * for this project and form and maps a missing body to InvalidResponse.
 */
package app.sync2

import api.FormService
import api.ServiceCreator
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.networking.jsonModels.FormExportRequest
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.models.lib.PdfExportResponse
import net.cydalio.models.remoteModels.RemoteForm
import net.cydalio.models.remoteModels.RemoteFormDataTypeValue
import net.cydalio.models.remoteModels.RemoteFormSection
import net.cydalio.models.remoteModels.RemoteFormSectionRecord
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

class FormExportPdfFetcher(
    private val callback: FormExportUrlCallback,
    private val daosProvider: DaosProvider,
    private val apiEndPointsProvider: ServiceCreator,
    private val projectId: UUID,
    private val formId: UUID
) : PdfExportPoller.PdfExportCallback {

    interface FormExportUrlCallback {
        fun onUrlReady(url: String)
    }

    override val progress: Int
        get() = R.string.fw_uploading_form_please_wait

    /**
     * The OR chain stops at the first DAO that still has persisted calls for the project; aborted
     * is true only when all seven report none.
     */
    override val isAborted: Boolean
        get() = !(
                formDao.arePersistedCallsAvailableForProject(projectId) ||
                formSectionDao.arePersistedCallsAvailableForProject(projectId) ||
                formSectionRecordDao.arePersistedCallsAvailableForProject(projectId) ||
                formSectionRecordInputDao.arePersistedCallsAvailableForProject(projectId) ||
                formSectionRecordValueDao.arePersistedCallsAvailableForProject(projectId) ||
                formSectionRecordInputValueDao.arePersistedCallsAvailableForProject(projectId) ||
                formDataTypeValueDao.arePersistedCallsAvailableForProject(projectId)
            )

    override val exportResponse: PdfExportResponse
        get() = fetchExport(FormExportRequest.empty())

    override fun onPdfReady(url: String) {
        callback.onUrlReady(url)
    }

    /**
     * Hits the same endpoint as the initial request; only the request body differs, carrying the
     * job id.
     */
    override fun pollJob(jobId: String): PdfExportResponse {
        return fetchExport(FormExportRequest.forJobId(jobId))
    }

    private fun fetchExport(formExportRequest: FormExportRequest): PdfExportResponse {
        val service = apiEndPointsProvider.getService(FormService::class.java)
        // A null body yields InvalidResponse rather than null.
        return service.exportForm(projectId, formId, formExportRequest).execute().body() ?: PdfExportResponse.InvalidResponse
    }

    /**
     * Resolved through daosProvider each time the getter runs, so nothing is cached in this
     * object.
     */
    private val formDao: FormExportRelatedRemoteModelDao<RemoteForm>
        get() = daosProvider.remoteFormDao

    private val formDataTypeValueDao: FormExportRelatedRemoteModelDao<RemoteFormDataTypeValue>
        get() = daosProvider.remoteFormDataTypeValueDao

    private val formSectionDao: FormExportRelatedRemoteModelDao<RemoteFormSection>
        get() = daosProvider.remoteFormSectionDao

    private val formSectionRecordDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecord>
        get() = daosProvider.remoteFormSectionRecordDao

    private val formSectionRecordInputDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInput>
        get() = daosProvider.remoteFormSectionRecordInputDao

    private val formSectionRecordInputValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordInputValue>
        get() = daosProvider.remoteFormSectionRecordInputValueDao

    private val formSectionRecordValueDao: FormExportRelatedRemoteModelDao<RemoteFormSectionRecordValue>
        get() = daosProvider.remoteFormSectionRecordValueDao
}
