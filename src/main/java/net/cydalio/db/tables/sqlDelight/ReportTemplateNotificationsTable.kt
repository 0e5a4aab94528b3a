/*
 * Adapts ReportTemplateNotificationsQueries to the Table contract for ReportTemplateNotification
 * rows keyed by UUID. Writes run row by row inside one delegate transaction, and only insert
 * attaches a per-row message before rethrowing. Reads map generated rows through
 * ReportTemplateNotificationsDbModelMapper. Beyond the contract, the class lists all notifications
 * in created_at order. It also returns a project's per-template notification counts as the
 * generated SelectNotificationsCountByActiveReportTemplatesIn rows, without mapping them.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.ReportTemplateNotificationsQueries
import net.cydalio.db.local.SelectNotificationsCountByActiveReportTemplatesIn
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ReportTemplateNotificationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ReportTemplateNotification

class ReportTemplateNotificationsTable(
    private val delegate: ReportTemplateNotificationsQueries
) : Table<ReportTemplateNotification, UUID> {
    override val tableName: TableName
        get() = TableName.REPORT_TEMPLATES_NOTIFICATIONS

    /**
     * Five model fields go to five columns, and created_at is stored exactly as the model holds
     * it.
     */
    override fun insert(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                try {
                    delegate.insert(
                        id = notification.id,
                        report_template_id = notification.reportTemplateId,
                        report_generation_id = notification.reportGenerationId,
                        notification_text = notification.notificationText,
                        created_at = notification.createdAt
                    )
                } catch (e: Throwable) {
                    // The message names the failing notification. Rethrowing aborts the
                    // transaction, so no row of this batch is kept.
                    Lumber.a.a(
                        e,
                        "ReportTemplateNotificationsTable#insert $notification"
                    )
                    throw e
                }
            }
        }
    }

    /**
     * An exception from any row propagates out of the transaction block, discarding the rows
     * written before it in the batch.
     */
    override fun insertOrReplace(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                delegate.insertOrReplace(
                    id = notification.id,
                    report_template_id = notification.reportTemplateId,
                    report_generation_id = notification.reportGenerationId,
                    notification_text = notification.notificationText,
                    created_at = notification.createdAt
                )
            }
        }
    }

    /**
     * The id selects the row, and the other four columns are overwritten from the model.
     */
    override fun update(models: List<ReportTemplateNotification>) {
        delegate.transaction {
            models.forEach { notification ->
                delegate.update(
                    report_template_id = notification.reportTemplateId,
                    report_generation_id = notification.reportGenerationId,
                    notification_text = notification.notificationText,
                    created_at = notification.createdAt,
                    id = notification.id
                )
            }
        }
    }

    /**
     * Deletion by model uses only each model's id.
     */
    override fun delete(models: List<ReportTemplateNotification>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row has this id; otherwise the single row is mapped to a model.
     */
    override fun findById(id: UUID): ReportTemplateNotification? {
        return delegate
            .selectById(id)
            .executeAsOneOrNull()
            ?.let { ReportTemplateNotificationsDbModelMapper.mapToModel(it) }
    }

    fun deleteAllReportTemplateNotificationsIn(projectId: UUID) {
        delegate.deleteByReportGenerationId(projectId)
    }

    /**
     * The ordering comes from the query itself. mapToModels converts the whole result list in one
     * call rather than mapping row by row.
     */
    fun selectAllNotificationsOrderedByCreatedAt(): List<ReportTemplateNotification> {
        return delegate
            .selectAllNotificationsOrderedByCreatedAt()
            .executeAsList()
            .let { ReportTemplateNotificationsDbModelMapper.mapToModels(it) }
    }

    /**
     * Returns the generated row type directly, so callers read its columns without a model mapper.
     * The list has one item per row the query yields for the project.
     */
    fun selectNotificationsCountByActiveReportTemplatesIn(
        projectId: UUID
    ): List<SelectNotificationsCountByActiveReportTemplatesIn> {
        return delegate
            .selectNotificationsCountByActiveReportTemplatesIn(
                projectId
            )
            .executeAsList()
    }
}
