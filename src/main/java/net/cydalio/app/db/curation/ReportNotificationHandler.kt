/*
 * Turns report generation outcomes into stored notifications. A generated report inserts a
 * ReportTemplateNotification and then tells the NotificationCallback. A cleared or failed
 * generation deletes the notification for that generation id, and a failure also passes the
 * template name on.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.models.ReportTemplate
import net.cydalio.models.ReportTemplateNotification

import org.joda.time.DateTime

class ReportNotificationHandler(
    private val notificationDao: ReportTemplateNotificationDao,
    private val callback: NotificationCallback
) : ReportTemplateGenerator.ReportGenerationListener,
    ReportTemplateRepository.ReportGenerationListener {
    override fun onReportGenerated(
        reportGenerationId: UUID,
        forTemplate: ReportTemplate
    ) {
        // The notification text is the template name, and the new row gets a random id and the
        // current time.
        notificationDao.insert(
            ReportTemplateNotification(
                id = UUID.randomUUID(),
                reportTemplateId = forTemplate.id,
                reportGenerationId = reportGenerationId,
                notificationText = forTemplate.name,
                createdAt = DateTime.now()
            )
        )
        callback.onNotificationInserted()
    }

    override fun onReportGenerationCleared(reportGenerationId: UUID) {
        notificationDao.deleteNotificationFor(reportGenerationId)
    }

    override fun onReportGenerationFailed(
        reportGenerationId: UUID,
        forTemplate: ReportTemplate?
    ) {
        notificationDao.deleteNotificationFor(reportGenerationId)
        // A null template, which ReportTemplateRepository passes when its DAO finds none, yields
        // an empty name.
        callback.notifyTemplateName(forTemplate?.name ?: "")
    }

    interface NotificationCallback {
        fun onNotificationInserted()
        fun notifyTemplateName(reportTemplateName: String)
    }
}
