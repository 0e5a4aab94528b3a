/*
 * Adapts the generated report-template queries to the generic Table interface, mapping rows to
 * ReportTemplate models on reads and spreading all ten model fields into query parameters on
 * writes. Each batch write runs in a single delegate transaction, so any row that fails aborts the
 * batch. Extra methods that take a project id list templates, read a template's recipients and
 * delete templates.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.ReportTemplatesQueries
import net.cydalio.db.tables.dbModelMappers.ReportTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ReportTemplate

class ReportTemplatesTable(private val delegate: ReportTemplatesQueries) : Table<ReportTemplate, ReportTemplate, UUID> {

    override val tableName: TableName
        get() = TableName.REPORT_TEMPLATES

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Returns null when no row matches; executeAsOneOrNull throws instead if the query yields more
     * than one row.
     */
    override fun findById(id: UUID): ReportTemplate? =
        delegate.selectById(id).executeAsOneOrNull()?.let { ReportTemplatesDbModelMapper.mapToModel(it) }

    override fun delete(models: List<ReportTemplate>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * One transaction covers the batch; a failing row is logged with its model and rethrown, which
     * rolls back the rows already inserted in this call.
     */
    override fun insert(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        it.id, it.name, it.recipients, it.projectId, it.userId, it.createdAt, it.updatedAt,
                        it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "ReportTemplatesTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    it.id, it.name, it.recipients, it.projectId, it.userId, it.createdAt, it.updatedAt,
                    it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt
                )
            }
        }
    }

    /**
     * Every column, including the timestamps and deletedAt, is overwritten from the model; the id
     * goes last as the update query's match key.
     */
    override fun update(models: List<ReportTemplate>) {
        delegate.transaction {
            models.forEach {
                delegate.update(
                    it.name, it.recipients, it.projectId, it.userId, it.createdAt, it.updatedAt,
                    it.deviceCreatedAt, it.deviceUpdatedAt, it.deletedAt, it.id
                )
            }
        }
    }

    /**
     * Row selection and order come from the query; the mapper converts the whole list at once.
     */
    fun selectActiveReportTemplatesIn(projectId: UUID): List<ReportTemplate> =
        ReportTemplatesDbModelMapper.mapToModels(
            delegate.selectActiveReportTemplatesByProjectId(projectId).executeAsList()
        )

    /**
     * Reads only the recipients column of the row matched by both project and template id, and
     * returns null when no row matches.
     */
    fun selectRecipientsIn(projectId: UUID, reportTemplateId: UUID): String? =
        delegate.selectRecipientByProjectId(projectId, reportTemplateId).executeAsOneOrNull()?.recipients

    /**
     * Hands back whatever the delegate's delete returns.
     */
    fun deleteAllReportTemplatesIn(projectId: UUID) = delegate.deleteByProjectId(projectId)
}
