/*
 * Implements the task sharing actions on top of the app component's DAOs, connectivity check and
 * share helpers. PDF export starts only when online. It creates a dialog controller and a fetcher,
 * gives weak references to both to a poller on the main-thread scheduler, and stores both in
 * fields. When the fetcher reports a URL, the task PDF is exported through the weakly held
 * activity. QR code and link sharing build a title from the task's sequence number and name and
 * use the task URL.
 */
package app.welbetix

import android.app.Activity
import android.content.Context
import app.dialog3.DialogHandle
import app.qrcode.QrCodeDisplayData
import app.report2.TaskReportBuilder
import app.sync2.ExportPdfFetcher
import app.sync2.PdfExportPoller
import app.ui.DimensionUtils
import app.util.ShareHelper
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.utils.UriUtils
import net.cydalio.app.ui.lib.ExportProgressView
import net.cydalio.app.ui.lib.PdfExportDialogController
import net.cydalio.app.ui.lib.PdfExportDialogController.PdfExportCallback
import net.cydalio.models.Task
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import pdf.export.TaskPdfExporter
import text.AccessChecker
import java.lang.ref.WeakReference
import java.util.UUID

class TaskShareController(
  private val appComponent: AppComponent,
  private val qrCodeCallback: QrCodeCallback,
  private val activityWr: WeakReference<Activity>,
) : TaskShareActions {
  /**
   * Hold the most recent fetcher and dialog controller; each new PDF request replaces them.
   */
  private var qrCodeLoader: ExportPdfFetcher? = null
  private var dialog: ExportProgressView? = null

  private fun getTaskUrl(task: Task): String = UriUtils.taskUrl(task)

  private fun onUrlGenerated(fatTask: FatTask, projectId: UUID, url: String) {
    TaskPdfExporter.exportTaskPdf(
      activityWr,
      appComponent,
      projectId,
      fatTask.task,
      url
    )
  }

  override fun showGeneratedPdfDialog(
    context: Context,
    fatTask: FatTask,
    projectId: UUID,
    showCautionSnackbar: (Int) -> Unit,
    displayDialog: (DialogHandle) -> Unit,
  ) {
    // When offline, a caution snackbar is shown and the method returns before any dialog or
    // fetcher is created.
    val isOnline = appComponent.workQueue.isConnected()
    if (!isOnline) {
      showCautionSnackbar(R.string.fw_internet_connection_required_to_generated_pdf)
      return
    }
    if (isOnline) {
      val dialogController = PdfExportDialogController(context, object : PdfExportCallback {
          override fun showDialog(dialog: DialogHandle) {
            displayDialog(dialog)
          }

          override fun showErrorMessage(strResId: Int) {
            showCautionSnackbar(strResId)
          }
        })
      // The fetcher's URL callback routes into onUrlGenerated with this task and project.
      val fetcher = ExportPdfFetcher(
        appComponent.daos,
        object : ExportPdfFetcher.UrlCallback { override fun onUrlReady(url: String) = this@TaskShareController.onUrlGenerated(fatTask, projectId, url) },
        appComponent.secureStore,
        projectId,
        fatTask.task.id
      )
      // The poller gets weak references only, while the fields below keep direct references.
      PdfExportPoller.start(appComponent.config.mainThreadScheduler(), WeakReference(dialogController), WeakReference(fetcher))
      dialog = dialogController
      qrCodeLoader = fetcher
    }
  }

  override fun showTaskQrCode(context: Context, fatTask: FatTask, fatProject: FatProject) {
    val nameBase = DimensionUtils.getResourceString(context, R.string.fw_task)
    val task = fatTask.task
    val sequenceNumber = task.sequenceNumber
    val name = task.name
    // If the resource string is "Task", sequence 12 with name "Roof" gives "Task #12 | Roof",
    // sequence alone gives "Task #12", name alone gives "Task | Roof", and neither gives "Task".
    val titleSuffix = when {
      sequenceNumber == null && name == null -> nameBase
      sequenceNumber != null && name == null -> nameBase + " #" + sequenceNumber
      sequenceNumber == null && name != null -> nameBase + " | " + name
      else -> "$nameBase #$sequenceNumber | $name"
    }
    val data = QrCodeDisplayData(
      nameBase,
      fatProject.project.name,
      titleSuffix,
      getTaskUrl(task)
    )
    // The finished display data is handed to the callback together with the task id.
    qrCodeCallback.onQrCodeReady(task.id, data)
  }

  override fun shareTaskReport(
    context: Context,
    projectName: String,
    fatTask: FatTask,
    fatBubbles: Collection<FatBubble?>,
    fatTaskCheckItems: Collection<FatTaskCheckItem?>,
  ) {
    // Null bubbles and null check items are dropped before the report is built.
    val builder = TaskReportBuilder(
      context,
      projectName,
      fatTask,
      fatBubbles.filterNotNull(),
      fatTaskCheckItems.filterNotNull(),
      appComponent
    )
    val message = builder.buildReport()
    // The report's recipients, subject and both the plain-text and HTML bodies go to the email
    // share.
    ShareHelper.shareEmail(
      context,
      message.to.toTypedArray(),
      message.subject,
      message.plainTextBody,
      message.htmlFormattedBody
    )
  }

  override fun shareTaskLink(taskId: UUID?, context: Context) {
    // A null id, or an id the task DAO does not find, returns without sharing anything.
    if (taskId == null) return
    val task = appComponent.daos.taskDao.findById(taskId) ?: return
    // With sequence 7 and name "Roof", the title is the task string, " #7", then an em dash and
    // "Roof". An unset sequence number or a blank name drops that part.
    val sequenceNumberStr = if (AccessChecker.isUnset(task.sequenceNumber)) "" else " #" + task.sequenceNumber
    val namePart = if (task.name.isNullOrBlank()) "" else " " + context.getString(R.string.fw_em_dash) + " " + task.name
    val reportTitle = context.getString(R.string.fw_task) + sequenceNumberStr + namePart
    val url = getTaskUrl(task)
    ShareHelper.shareText(context, reportTitle, url)
  }

  /**
   * Receives the task id along with the data needed to display its QR code.
   */
  fun interface QrCodeCallback {
    fun onQrCodeReady(taskId: UUID, qrCodeDisplayData: QrCodeDisplayData)
  }
}
