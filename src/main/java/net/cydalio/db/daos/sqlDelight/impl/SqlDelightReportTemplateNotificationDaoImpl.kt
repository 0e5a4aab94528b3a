/*
 * Adapts the SQLDelight report template notification table to the notification DAO. Basic Dao
 * operations are delegated straight to the table, and the extra methods forward to named table
 * queries. The count lookup is wrapped in a QueryDatum together with the table name it reads.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.sqlDelight.ReportTemplateNotificationsTable
import net.cydalio.models.ReportTemplateNotification

class SqlDelightReportTemplateNotificationDaoImpl(
    private val reportTemplateNotificationsTable: ReportTemplateNotificationsTable,
) : Dao<ReportTemplateNotification, UUID> by reportTemplateNotificationsTable, ReportTemplateNotificationDao {

    /**
     * Forwards to a table delete that targets all notifications in the given report generation.
     */
    override fun deleteNotificationFor(reportGenerationId: UUID) {
        reportTemplateNotificationsTable.deleteAllReportTemplateNotificationsIn(reportGenerationId)
    }

    override fun findAllNotificationsOrderedByCreatedAt(): List<ReportTemplateNotification> {
        return reportTemplateNotificationsTable.selectAllNotificationsOrderedByCreatedAt()
    }

    /**
     * The count query yields rows of id and count, which associate turns into a map keyed by id.
     * If two rows ever shared an id, the later row's count would win.
     */
    override fun buildQueryDatumForNotificationsCountByActiveReportTemplatesIn(projectId: UUID): QueryDatum<Map<UUID, Long>> {
        return QueryDatum(
            listOf(reportTemplateNotificationsTable.tableName),
            false,
            query = {
                reportTemplateNotificationsTable.selectNotificationsCountByActiveReportTemplatesIn(projectId).associate { it.id to it.count }
            }
        )
    }
}
