/*
 * Stores report templates from the network and reports the outcome of report generation calls to a
 * ReportGenerationListener. Bulk results are saved through a ModelSyncStore. Results of single
 * remote calls go through a ModelCurationSync, which gets this repository as its
 * RemoteDataCallback. Both a successful apply and a call handed to resolveRemoteModel pass through
 * notifyGenerationResult. Success clears the generation, and failure reports it along with the
 * template looked up locally. Writes run inside EventBatch.fireEventsOnSuccess with the injected
 * event bus.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore as SyncedEntityStore

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.ReportTemplate
import net.cydalio.models.remoteModels.RemoteReportTemplate

import sync.ReportTemplateRepository as SyncReportTemplateRepository

import org.joda.time.DateTime

class ReportTemplateRepository(
    private val database: Database,
    private val reportTemplatesDao: Dao<ReportTemplate, UUID>,
    remoteReportTemplatesDao: RemoteModelDao<RemoteReportTemplate, UUID>,
    lastSyncedAtDao: LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus: EventBus,
    private val reportGenerationListener: ReportGenerationListener
) : SyncReportTemplateRepository.Callback,
    ModelCurationSync.RemoteDataCallback<RemoteReportTemplate> {
    companion object {
        private val syncTable = LastSyncedAt.Table.REPORT_TEMPLATES
    }

    private val localStore = SyncedEntityStore(
        database,
        reportTemplatesDao,
        lastSyncedAtDao,
        syncableProjectDao,
        syncTable
    )
    private val remoteSyncer = ModelCurationSync(
        database,
        reportTemplatesDao,
        remoteReportTemplatesDao,
        lastSyncedAtDao, syncTable, this
    )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
    }

    override fun persistFromRemote(newData: SyncResult.RemoteModelResult<ReportTemplate, RemoteReportTemplate>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // Applying the data and notifying the listener share one executeInTransaction block,
            // and the data is applied before the listener hears of success.
            database.executeInTransaction {
                remoteSyncer.applyNewData(newData, asInterface())
                notifyGenerationResult(
                    remoteModel = newData.remoteModel,
                    success = true
                )
            }
        }
    }

    /**
     * Returns false for every remote model, unlike the attachment repositories, which return true.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteReportTemplate): Boolean = false

    /**
     * The when has POST_GENERATE_REPORT as its only branch and no else, so it returns false for
     * every event.
     */
    override fun shouldResetSyncState(remoteModel: RemoteReportTemplate) =
        when (remoteModel.apiEvent) {
            RemoteReportTemplate.ApiEvent.POST_GENERATE_REPORT -> false
        }

    override fun getLastSyncedAt(projectId: UUID): DateTime? =
        localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

    override fun handleRemoteData(newData: SyncResult.ModelsSynced<ReportTemplate>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newData, asInterface())
        }
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteReportTemplate? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteReportTemplate? {
        return remoteSyncer.findLatestRemote()
    }

    /**
     * Any remote call reaching this hook is reported to the listener as failed. It returns null,
     * unlike the attachment repositories, which return a modified copy.
     */
    override fun resolveRemoteModel(remoteModel: RemoteReportTemplate): RemoteReportTemplate? {
        notifyGenerationResult(
            remoteModel = remoteModel,
            success = false
        )
        return null
    }

    // Only report generation requests are reported to the listener.
    private fun notifyGenerationResult(remoteModel: RemoteReportTemplate, success: Boolean) {
        if (remoteModel.apiEvent == RemoteReportTemplate.ApiEvent.POST_GENERATE_REPORT) {
            val id = remoteModel.id
            if (success) {
                reportGenerationListener.onReportGenerationCleared(id)
            } else {
                // The template may be missing locally; findById's result is passed on as is, so
                // the listener can receive null.
                reportGenerationListener.onReportGenerationFailed(
                    reportGenerationId = id,
                    forTemplate = reportTemplatesDao.findById(remoteModel.reportTemplateId)
                )
            }
        }
    }

    /**
     * Implemented by ReportNotificationHandler, which deletes the notification for the id on both
     * calls and, on failure, also forwards the template name.
     */
    interface ReportGenerationListener {
        fun onReportGenerationFailed(reportGenerationId: UUID, forTemplate: ReportTemplate?)
        fun onReportGenerationCleared(reportGenerationId: UUID)
    }
}
