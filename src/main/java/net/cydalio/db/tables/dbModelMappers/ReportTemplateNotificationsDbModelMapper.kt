/*
 * Turns a Report_template_notifications row into a ReportTemplateNotification model, copying the
 * template and generation ids, the text and the creation time.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Report_template_notifications
import net.cydalio.models.ReportTemplateNotification

internal object ReportTemplateNotificationsDbModelMapper : DbModelMapper<ReportTemplateNotification, Report_template_notifications> {
    /**
     * Plain column-to-property copy. The generation id links the notification to one report run of
     * the template.
     */
    override fun Report_template_notifications.mapToModel(): ReportTemplateNotification {
        return ReportTemplateNotification(
                id = id,
                reportTemplateId = report_template_id,
                reportGenerationId = report_generation_id,
                notificationText = notification_text,
                createdAt = created_at
        )
    }
}
