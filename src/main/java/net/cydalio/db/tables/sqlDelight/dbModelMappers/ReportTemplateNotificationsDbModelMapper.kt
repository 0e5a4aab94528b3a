/*
 * Copies a stored report-template notification row into ReportTemplateNotification, one column per
 * parameter, with no conversion.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Report_template_notifications
import net.cydalio.models.ReportTemplateNotification

object ReportTemplateNotificationsDbModelMapper : DbModelMapper<ReportTemplateNotification, Report_template_notifications> {
    override fun Report_template_notifications.mapToModel(): ReportTemplateNotification {
        // created_at is passed through as stored, so any formatting or time-zone handling has to
        // happen outside this mapper.
        return ReportTemplateNotification(
            id = id,
            reportTemplateId = report_template_id,
            reportGenerationId = report_generation_id,
            notificationText = notification_text,
            createdAt = created_at
        )
    }
}
