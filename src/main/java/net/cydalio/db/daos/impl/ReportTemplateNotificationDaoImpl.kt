/*
 * Persists report template notifications through ReportTemplateNotificationsTable and adds a
 * deferred count query keyed by template id. Most methods forward their arguments unchanged. One
 * exception is the count builder, whose clause converts the table's rows into a map only when
 * invoked. The other is deleteNotificationFor, which routes a report generation id into the
 * table's bulk delete. Only this table's name is declared as watched, with no variadic tables.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.ReportTemplateNotificationsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ReportTemplateNotification

class ReportTemplateNotificationDaoImpl(private val reportTemplateNotificationsTable: ReportTemplateNotificationsTable): ReportTemplateNotificationDao, Dao<ReportTemplateNotification, UUID> {
    override fun buildQueryDatumForNotificationsCountByActiveReportTemplatesIn(projectId: UUID): QueryDatum<Map<UUID, Long>> {
        // The clause turns the row list into a map from each row's id to its count. associateBy
        // keeps row order, and if two rows shared an id, the later row's count would overwrite the
        // earlier one. For rows (A, 3) and (B, 1) the result is {A=3, B=1}, and no rows yields an
        // empty map.
        return QueryDatum(
                watchedTableNames = listOf(reportTemplateNotificationsTable.getTableName()),
                hasVariadicWatchedTables = false,
                clause = {
                    return@QueryDatum reportTemplateNotificationsTable.selectNotificationsCountByActiveReportTemplatesIn(projectId)
                            .associateBy({ it.id }, { it.count })
                }
        )
    }

    override fun delete(model: ReportTemplateNotification) {
        reportTemplateNotificationsTable.delete(model)
    }

    override fun delete(models: List<ReportTemplateNotification>) {
        reportTemplateNotificationsTable.delete(models)
    }

    override fun deleteAll() {
        reportTemplateNotificationsTable.deleteAll()
    }

    override fun deleteById(id: UUID) {
        reportTemplateNotificationsTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        reportTemplateNotificationsTable.deleteById(ids)
    }

    /**
     * Passes the report generation id to the table's bulk delete, so how many notifications are
     * removed depends on the table's matching and is not limited to one.
     */
    override fun deleteNotificationFor(reportGenerationId: UUID) {
        reportTemplateNotificationsTable.deleteAllReportTemplateNotificationsIn(reportGenerationId)
    }

    /**
     * The ordering by creation time comes from the table's select; this method adds no sorting of
     * its own.
     */
    override fun findAllNotificationsOrderedByCreatedAt(): List<ReportTemplateNotification> {
        return reportTemplateNotificationsTable.selectAllNotificationsOrderedByCreatedAt()
    }

    override fun findById(id: UUID): ReportTemplateNotification? {
        return reportTemplateNotificationsTable.findById(id)
    }

    override fun getTableName(): TableName {
        return reportTemplateNotificationsTable.getTableName()
    }

    override fun insert(model: ReportTemplateNotification) {
        reportTemplateNotificationsTable.insert(model)
    }

    override fun insert(models: List<ReportTemplateNotification>) {
        reportTemplateNotificationsTable.insert(models)
    }

    override fun insertOrReplace(model: ReportTemplateNotification) {
        reportTemplateNotificationsTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<ReportTemplateNotification>) {
        reportTemplateNotificationsTable.insertOrReplace(models)
    }

    override fun update(model: ReportTemplateNotification) {
        reportTemplateNotificationsTable.update(model)
    }

    override fun update(models: List<ReportTemplateNotification>) {
        reportTemplateNotificationsTable.update(models)
    }
}
