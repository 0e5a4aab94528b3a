/*
 * Keeps one ongoing notification in step with the queued report template notifications stored by
 * the DAO. Each cancel() rereads the whole list and either removes that notification or rewrites
 * it in place under the same tag.
 */
package app.notification

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import app.rx.fromFunc
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.models.ReportTemplateNotification
import rx.Single

class SummaryRefresher(
  private val appContext: AppContext,
  private val dao: ReportTemplateNotificationDao
) : Executable {
  companion object {
    private const val SUMMARY_TAG = "notification_for_report_template"

    fun scheduleUpdate(appContext: AppContext, dao: ReportTemplateNotificationDao): Single<Unit> {
      // Wraps the cancel() of a one-off refresher so callers can run the refresh as an Rx Single.
      return fromFunc { SummaryRefresher(appContext, dao).cancel() }
    }
  }

  override fun cancel() {
    val orderedReportTemplateNotifications: List<ReportTemplateNotification> = dao.findAllNotificationsOrderedByCreatedAt()
    val notificationManager = NotificationManagerCompat.from(appContext.appContext)

    if (orderedReportTemplateNotifications.isEmpty()) {
      // Id 0 and this tag match what notifyWithSummary posted, so the same notification is
      // removed.
      notificationManager.cancel(SUMMARY_TAG, 0)
    } else {
      val summaryTitle = appContext.getText(R.string.fw_report_queued_for_generation_notification_content_title)
      NotificationSender.notifyWithSummary(appContext, SUMMARY_TAG, "report_channel_id") {
        it.setOngoing(true)
        it.setDefaults(Notification.DEFAULT_LIGHTS)
        // Repeated refreshes replace the notification under the fixed tag, and this keeps updates
        // after the first from alerting again.
        it.setOnlyAlertOnce(true)
        it.setContentTitle(summaryTitle)
        it.setContentText(orderedReportTemplateNotifications.lastOrNull()?.notificationText ?: "")
        NotificationSender.buildInboxStyle(it, appContext, orderedNotifications = orderedReportTemplateNotifications, inboxLineTextProvider = { t -> t.notificationText })
      }
    }
  }
}
