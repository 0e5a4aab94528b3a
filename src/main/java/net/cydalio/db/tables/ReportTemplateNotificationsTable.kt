/*
 * Wraps the generated report-template-notification queries behind the generic Table interface.
 * Reads turn rows into ReportTemplateNotification models through the mapper, and writes spread
 * model fields into query parameters. Each batch write runs inside one delegate transaction, so a
 * row that fails aborts the whole batch. Beyond the interface it adds an ordered listing plus a
 * count query and a delete that both take a project id.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.ReportTemplateNotificationsQueries
import net.cydalio.db.local.SelectNotificationsCountByActiveReportTemplatesIn
import net.cydalio.db.tables.dbModelMappers.ReportTemplateNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ReportTemplateNotification

class ReportTemplateNotificationsTable(private val delegate: ReportTemplateNotificationsQueries) :
    Table<ReportTemplateNotification, ReportTemplateNotification, UUID> {

    override val tableName: TableName
        get() = TableName.REPORT_TEMPLATES_NOTIFICATIONS

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row matches; executeAsOneOrNull throws instead if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): ReportTemplateNotification? =
        delegate.selectById(id).executeAsOneOrNull()?.let { ReportTemplateNotificationsDbModelMapper.mapToModel(it) }

    /**
     * Deletes by identity only: each model is reduced to its id, so its other field values play no
     * part.
     */
    override fun delete(models: List<ReportTemplateNotification>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * All rows go in through one transaction; a failing row is logged with its model and rethrown,
     * so the transaction rolls back the rows already inserted in this call.
     */
    override fun insert(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(it.id, it.reportTemplateId, it.reportGenerationId, it.notificationText, it.createdAt)
                } catch (e: Throwable) {
                    Lumber.e(e, "ReportTemplateNotificationsTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * Uses the same single-transaction batching as insert, but a failure is not logged per row.
     */
    override fun insertOrReplace(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    it.id, it.reportTemplateId, it.reportGenerationId, it.notificationText, it.createdAt
                )
            }
        }
    }

    override fun update(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach {
                // The id goes last because the update query takes it after the column values, as
                // its match key.
                delegate.update(it.reportTemplateId, it.reportGenerationId, it.notificationText, it.createdAt, it.id)
            }
        }
    }

    fun selectAllNotificationsOrderedByCreatedAt(): List<ReportTemplateNotification> =
        ReportTemplateNotificationsDbModelMapper.mapToModels(
            delegate.selectAllNotificationsOrderedByCreatedAt().executeAsList()
        )

    /**
     * Rows come back as the generated result type, without passing through the mapper.
     */
    fun selectNotificationsCountByActiveReportTemplatesIn(projectId: UUID): List<SelectNotificationsCountByActiveReportTemplatesIn> =
        delegate.selectNotificationsCountByActiveReportTemplatesIn(projectId).executeAsList()

    fun deleteAllReportTemplateNotificationsIn(projectId: UUID) = delegate.deleteByReportGenerationId(projectId)
}
