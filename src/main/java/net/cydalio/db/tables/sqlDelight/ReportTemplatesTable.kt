/*
 * Stores and reads report templates through the generated ReportTemplatesQueries, fulfilling the
 * shared Table contract keyed by UUID and adding three project-scoped queries. Each batch write
 * opens one delegate transaction and loops over the models, sending each as a separate statement.
 * Reads run a query and turn rows into ReportTemplate objects through
 * ReportTemplatesDbModelMapper. delete collects ids and hands them to deleteById. No state is held
 * apart from the delegate.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.ReportTemplatesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.ReportTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ReportTemplate

class ReportTemplatesTable(private val delegate: ReportTemplatesQueries) : Table<ReportTemplate, UUID> {

    override val tableName: TableName
        get() = TableName.REPORT_TEMPLATES

    /**
     * Removes the project's templates with one bulk query, so no rows are loaded or mapped first.
     */
    fun deleteAllReportTemplatesIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveReportTemplatesIn(projectId: UUID): List<ReportTemplate> {
        // Which templates count as active is decided inside the generated query; every matching
        // row is loaded into memory before being mapped.
        val reportTemplates = delegate.selectActiveReportTemplatesByProjectId(projectId).executeAsList()
        return ReportTemplatesDbModelMapper.mapToModels(reportTemplates)
    }

    fun selectRecipientsIn(projectId: UUID, reportTemplateId: UUID): String? {
        // Returns only the recipients column of the one template matching both ids, or null when
        // no row matches. executeAsOneOrNull throws if more than one row comes back.
        return delegate.selectRecipientByProjectId(projectId, reportTemplateId).executeAsOneOrNull()?.recipients
    }

    override fun insert(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach { reportTemplate ->
                try {
                    delegate.insert(
                            id = reportTemplate.id,
                            name = reportTemplate.name,
                            recipients = reportTemplate.recipients,
                            project_id = reportTemplate.projectId,
                            user_id = reportTemplate.userId,
                            created_at = reportTemplate.createdAt,
                            updated_at = reportTemplate.updatedAt,
                            device_created_at = reportTemplate.deviceCreatedAt,
                            device_updated_at = reportTemplate.deviceUpdatedAt,
                            deleted_at = reportTemplate.deletedAt
                    )
                } catch (e: Throwable) {
                    // The failing model is logged, then the exception is rethrown so it escapes
                    // the transaction block, and SQLDelight rolls back every row already inserted
                    // in this batch.
                    Lumber.e(e, "ReportTemplatesTable#insert $reportTemplate")
                    throw e
                }
            }
        }
    }

    /**
     * Writes the same columns as insert but without logging; an exception still leaves the
     * transaction and undoes the whole batch.
     */
    override fun insertOrReplace(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach { reportTemplate ->
                delegate.insertOrReplace(
                        id = reportTemplate.id,
                        name = reportTemplate.name,
                        recipients = reportTemplate.recipients,
                        project_id = reportTemplate.projectId,
                        user_id = reportTemplate.userId,
                        created_at = reportTemplate.createdAt,
                        updated_at = reportTemplate.updatedAt,
                        device_created_at = reportTemplate.deviceCreatedAt,
                        device_updated_at = reportTemplate.deviceUpdatedAt,
                        deleted_at = reportTemplate.deletedAt
                )
            }
        }
    }

    /**
     * Every column except id is taken from the model, and id is passed separately to pick the row.
     * No affected-row count is read back.
     */
    override fun update(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach { reportTemplate ->
                delegate.update(
                        name = reportTemplate.name,
                        recipients = reportTemplate.recipients,
                        project_id = reportTemplate.projectId,
                        user_id = reportTemplate.userId,
                        created_at = reportTemplate.createdAt,
                        updated_at = reportTemplate.updatedAt,
                        device_created_at = reportTemplate.deviceCreatedAt,
                        device_updated_at = reportTemplate.deviceUpdatedAt,
                        deleted_at = reportTemplate.deletedAt,
                        id = reportTemplate.id
                )
            }
        }
    }

    override fun delete(models: List<ReportTemplate>) {
        // Only the ids are used. For example, models with ids A and B become deleteByIds([A, B]).
        val modelIds = models.map { it.id }
        deleteById(modelIds)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): ReportTemplate? {
        // The mapper runs only when a row is found; a missing id gives null.
        return delegate.selectById(id).executeAsOneOrNull()?.let { ReportTemplatesDbModelMapper.mapToModel(it) }
    }
}
