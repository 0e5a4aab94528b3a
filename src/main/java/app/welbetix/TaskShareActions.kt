/*
 * Declares the task sharing actions a screen can invoke: a PDF generation dialog, QR code display,
 * an emailed task report and sharing a task link. The PDF action reports errors and shows dialogs
 * only through the callbacks it is given.
 */
package app.welbetix

import android.content.Context
import app.dialog3.DialogHandle
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import java.util.UUID

interface TaskShareActions {
  fun showGeneratedPdfDialog(
    context: Context,
    fatTask: FatTask,
    projectId: UUID,
    showCautionSnackbar: (Int) -> Unit,
    displayDialog: (DialogHandle) -> Unit,
  )

  fun showTaskQrCode(context: Context, fatTask: FatTask, fatProject: FatProject)

  fun shareTaskReport(
    context: Context,
    projectName: String,
    fatTask: FatTask,
    fatBubbles: Collection<FatBubble?>,
    fatTaskCheckItems: Collection<FatTaskCheckItem?>,
  )

  fun shareTaskLink(taskId: UUID?, context: Context)
}
