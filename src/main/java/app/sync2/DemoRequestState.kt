/*
 * Acts as the callback a PdfExportPoller queries during one PDF export of a plan sheet.
 * exportResponse builds a FullPlanExportRequest from Options and sends it synchronously through
 * FloorplanService. pollJob sends a job-id request for the same project and floorplan, and
 * onPdfReady passes the final URL to UrlCallback. isAborted is recomputed from five DAOs on every
 * read.
 */
package app.sync2

import api.FloorplanService
import api.ServiceCreator
import app.ui.viewext.ColorUtils
import java.util.UUID
import kotlin.NoWhenBranchMatchedException
import net.cydalio.app.R
import net.cydalio.app.networking.jsonModels.FullPlanExportRequest
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.models.lib.PdfExportResponse
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteHyperlink
import net.cydalio.models.remoteModels.RemoteMarkup
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import net.cydalio.widgets.views.sheetView.SheetDisplayMode

class DemoRequestState(private val _callback: UrlCallback,
                       daosProvider: DaosProvider,
                       apiEndPointsProvider: ServiceCreator,
                       private val _options: Options,
                       projectId: UUID,
                       floorplanId: UUID,
                       private val _sheetId: UUID) : PdfExportPoller.PdfExportCallback {

    private val _daosProvider: DaosProvider = daosProvider
    private val _apiEndPointsProvider: ServiceCreator = apiEndPointsProvider
    private val _projectId: UUID = projectId
    private val _floorplanId: UUID = floorplanId

    /**
     * Each DAO getter asks the provider again on every access; none is cached.
     */
    private val remoteMarkupDao: PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID>
        get() = _daosProvider.getRemoteMarkupDao()

    private val remoteHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteHyperlink, UUID>
        get() = _daosProvider.getRemoteHyperlinkDao()

    private val remoteMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteMultiHyperlink, UUID>
        get() = _daosProvider.getRemoteMultiHyperlinkDao()

    private val remoteAutomaticHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAutomaticHyperlink, UUID>
        get() = _daosProvider.getRemoteAutomaticHyperlinkDao()

    private val remoteAttachmentMultiHyperlinkDao: PlanExportRelatedRemoteModelDao<RemoteAttachmentMultiHyperlink, UUID>
        get() = _daosProvider.getRemoteAttachmentMultiHyperlinkDao()

    /**
     * True only when none of the five DAOs reports persisted calls for _sheetId, so a single
     * pending markup or hyperlink call keeps the export going. It checks the constructor's
     * _sheetId, not Options.sheetId.
     */
    override val isAborted: Boolean
        get() = !(remoteMarkupDao.arePersistedCallsAvailableForSheet(_sheetId)
                || remoteHyperlinkDao.arePersistedCallsAvailableForSheet(_sheetId)
                || remoteMultiHyperlinkDao.arePersistedCallsAvailableForSheet(_sheetId)
                || remoteAutomaticHyperlinkDao.arePersistedCallsAvailableForSheet(_sheetId)
                || remoteAttachmentMultiHyperlinkDao.arePersistedCallsAvailableForSheet(_sheetId))

    /**
     * Every read sends a new request and blocks until it returns. With ShowAll the request is
     * forSheet; with ShowWithColors and two colors it is forMarkups with two hex strings; any
     * other mode throws NoWhenBranchMatchedException.
     */
    override val exportResponse: PdfExportResponse
        get() {
            val request: FullPlanExportRequest
            val markupConfig = _options.markupConfig

            if (markupConfig == SheetDisplayMode.ShowAll) {
                request = FullPlanExportRequest.forSheet(_options.includeFloorplans,
                        _options.includeAttachments,
                        _options.includeForms,
                        _options.includePhotos,
                        _options.sheetId,
                        _options.taskOptions.filteredTasks,
                        _options.taskOptions.otherTasks)
            } else if (markupConfig is SheetDisplayMode.ShowWithColors) {
                request = FullPlanExportRequest.forMarkups(
                        markupConfig.colors.map { ColorUtils.toHex(it) },
                        _options.includeFloorplans,
                        _options.includeAttachments,
                        _options.includeForms,
                        _options.includePhotos,
                        _options.sheetId,
                        _options.taskOptions.filteredTasks,
                        _options.taskOptions.otherTasks)
            } else {
                throw NoWhenBranchMatchedException()
            }

            return executeExport(request)
        }

    /**
     * Blocks on the call; a null body becomes PdfExportResponse.InvalidResponse, and exceptions
     * from execute reach the caller.
     */
    private fun executeExport(request: FullPlanExportRequest): PdfExportResponse {
        return _apiEndPointsProvider.getService(FloorplanService::class.java)
                .exportFloorplan(_projectId, _floorplanId, request)
                .execute()
                .body() ?: PdfExportResponse.InvalidResponse
    }

    override fun onPdfReady(url: String) {
        _callback.onUrlReady(url)
    }

    /**
     * Returns a string resource id for the waiting text, not a percentage.
     */
    override val progress: Int
        get() = R.string.fw_uploading_markups_please_wait

    /**
     * Uses the same endpoint and project and floorplan ids as the first request; only the body
     * changes, carrying the job id.
     */
    override fun pollJob(jobId: String): PdfExportResponse {
        return executeExport(FullPlanExportRequest.forJobId(jobId))
    }

    interface UrlCallback {
        fun onUrlReady(url: String)
    }

    /**
     * sheetId here is the sheet the request sends, while isAborted uses the sheet id passed to the
     * constructor.
     */
    data class Options(val markupConfig: SheetDisplayMode,
                       val includeFloorplans: Boolean,
                       val includeAttachments: Boolean,
                       val includeForms: Boolean,
                       val includePhotos: Boolean,
                       val sheetId: UUID,
                       val taskOptions: TaskOptions) {

        data class TaskOptions(val filteredTasks: List<UUID>,
                               val otherTasks: List<UUID>)
    }
}
