/*
 * Declares UUID-keyed access to report template notifications: a per-template count map over a
 * project's active templates, a createdAt-ordered full listing, and deletion by report generation
 * id.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.ReportTemplateNotification

interface ReportTemplateNotificationDao : Dao<ReportTemplateNotification, UUID> {
    fun buildQueryDatumForNotificationsCountByActiveReportTemplatesIn(projectId: UUID): QueryDatum<Map<UUID, Long>>
    fun findAllNotificationsOrderedByCreatedAt(): List<ReportTemplateNotification>
    fun deleteNotificationFor(reportGenerationId: UUID)
}
