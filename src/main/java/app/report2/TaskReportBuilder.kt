/*
 * Assembles an email message for one task. The subject is built from the project name, task number
 * and task name. The body is produced twice, once as plain text and once as HTML, and each version
 * holds the task details, its checklist and its bubbles in that order. Dates in both bodies use
 * the sync manager's date formatter, set to the default locale.
 */
package app.report2

import android.content.Context
import kotlinx.html.body
import kotlinx.html.br
import kotlinx.html.html
import kotlinx.html.stream.appendHTML
import net.cydalio.app.core.AppComponent
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import text.AccessChecker
import java.util.Locale

class TaskReportBuilder(private val context: Context,
                        private val projectName: String?,
                        private val fatTask: FatTask,
                        private val fatBubbles: Collection<FatBubble>,
                        private val fatTaskCheckItems: Collection<FatTaskCheckItem>?,
                        private val appComponent: AppComponent) {

  /**
   *  Produces "[Project] [#33]" or "[Project] [#35] - Task name", or an empty string when the
   *  project name or the task number is missing.
   */
  private fun formatTitle(projectName: String?,
                          taskNumber: Long?,
                          taskName: String?) = when {
        // Example: project "Garden" with number 33 and no name gives "[Garden] [#33]", and adding
        // the name "Fence" gives "[Garden] [#33] - Fence". A null or empty project name gives ""
        // whatever the number is.
        projectName.isNullOrEmpty() || AccessChecker.isNullOrZero(taskNumber) -> ""
        taskName.isNullOrEmpty() -> "[${projectName}] [#${taskNumber}]"
        else -> "[${projectName}] [#${taskNumber}] - ${taskName}"
      }


  fun buildReport(): EmailMessage {
    val task = fatTask.task
    val displayDateFormatter = appComponent.syncManager.dateFormatter
            .withLocale(Locale.getDefault())
    // No recipients are filled in, so the message is returned with an empty to list.
    val recipients = emptyList<String>()

    val subject = formatTitle(projectName = projectName, taskNumber = task.sequenceNumber,
            taskName = task.name)

    val body = StringBuilder()
    body.append(toPlainText(context, fatTask, displayDateFormatter))
    body.appendLine()
    body.append(checklistAsText(context, fatTaskCheckItems))
    body.appendLine()
    body.append(bubblesAsText(context, fatBubbles, displayDateFormatter))
    body.appendLine()

    // The HTML body follows the same order as the plain text, with br elements where the plain
    // text has line breaks.
    val bodyHtml = StringBuilder().appendHTML().html {
      body {
        renderHtml(context, fatTask, displayDateFormatter, this)
        br()
        writeChecklist(context, fatTaskCheckItems, this)
        br()
        writeBubbles(context, fatBubbles, displayDateFormatter, this)
      }
    }

    return EmailMessage (
            to = recipients,
            subject = subject,
            plainTextBody = body.toString(),
            htmlFormattedBody = bodyHtml.toString()
    )
  }
}
