/*
 * Drives a PDF export of one task through the PdfExportPoller callback contract: exportResponse
 * starts the job with a request whose job id is null, pollJob repeats the same call with the
 * server's job id, and onPdfReady hands the finished URL to the UrlCallback. The export counts as
 * aborted once none of the seven task-related remote DAOs still holds persisted calls for the
 * project.
 */
package app.sync2

import api.ServiceCreator
import api.TaskApi
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.networking.jsonModels.TaskExportRequest
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.remoteDaos.TaskExportRelatedRemoteModelDao
import net.cydalio.models.lib.PdfExportResponse

class ExportPdfFetcher(
    daosProvider: DaosProvider,
    private val callback: UrlCallback,
    private val apiEndPointsProvider: ServiceCreator,
    private val projectId: UUID,
    private val taskId: UUID
) : PdfExportPoller.PdfExportCallback {

    interface UrlCallback {
        fun onUrlReady(url: String)
    }

    private val remoteTaskDaos: Array<TaskExportRelatedRemoteModelDao<*>> = arrayOf(
        daosProvider.remoteTaskDao,
        daosProvider.remoteBubbleDao,
        daosProvider.remoteBubbleMarkupDao,
        daosProvider.remoteTaskAttributeDao,
        daosProvider.remoteTaskCheckItemDao,
        daosProvider.remoteTaskRelationDao,
        daosProvider.remoteTaskFormDao
    )

    override val isAborted: Boolean
        get() {
            // Returns false at the first DAO with pending persisted calls, so true means every
            // listed DAO has none for this project.
            for (dao in remoteTaskDaos) {
                if (dao.arePersistedCallsAvailableForProject(projectId)) {
                    return false
                }
            }

            return true
        }

    override val progress: Int
        get() = R.string.fw_uploading_task_please_wait

    override val exportResponse: PdfExportResponse
        get() = fetchExport(TaskExportRequest(null))

    override fun onPdfReady(url: String) {
        callback.onUrlReady(url)
    }

    override fun pollJob(jobId: String): PdfExportResponse {
        return fetchExport(TaskExportRequest(jobId))
    }

    private fun fetchExport(taskExportRequest: TaskExportRequest): PdfExportResponse {
        val service = apiEndPointsProvider.getService(TaskApi::class.java)
        // A response without a body becomes InvalidResponse, so callers never receive null.
        return service.exportTask(projectId, taskId, taskExportRequest).execute().body()
            ?: PdfExportResponse.InvalidResponse
    }
}
