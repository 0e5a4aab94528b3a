/*
 * Posts a report-generation failure notification naming the template when cancel() runs. It uses a
 * random tag, so each failure stays as its own notification on the report channel.
 */
package app.notification

import android.app.Notification
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import java.util.UUID

class ReportFailureNotification(
  private val appContext: AppContext,
  private val reportTemplateName: String
) : Executable {
  override fun cancel() {
    val contentTitle = appContext.getText(R.string.fw_report_generation_failure_notification_content_title)
    val contentText = appContext.getFormattedText(R.string.fw_report_generation_failure_notification_content, reportTemplateName)
    val summaryTag = UUID.randomUUID().toString()
    NotificationSender.notifyWithSummary(appContext, summaryTag, "report_channel_id") { notificationBuilder ->
      notificationBuilder.setAutoCancel(true)
      // Only the lights default is applied, so the other default alerts are not.
      notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
      notificationBuilder.setContentTitle(contentTitle)
      notificationBuilder.setContentText(contentText)
      notificationBuilder.setTicker(contentText)
    }
  }
}
