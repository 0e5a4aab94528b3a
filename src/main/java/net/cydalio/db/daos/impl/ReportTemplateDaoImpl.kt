/*
 * Serves report templates from ReportTemplatesTable. Plain CRUD calls are forwarded unchanged,
 * while two builder methods wrap a table select in a QueryData or QueryDatum, together with the
 * table names to watch. The builders run no query themselves: each clause lambda captures the
 * given ids and reaches the table only when the holder of the returned object invokes it, so every
 * invocation reads the table as it is at that moment. Both builders watch the name returned by
 * getTableName, which is the table's own name.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.ReportTemplatesTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.ReportTemplate

class ReportTemplateDaoImpl(private val reportTemplatesTable: ReportTemplatesTable): ReportTemplateDao, Dao<ReportTemplate, UUID> {
    /**
     * Watches only this DAO's own table name and declares no variadic tables. A query that
     * began reading other tables would also need those names listed, or changes there would
     * not be observed.
     */
    override fun buildQueryDataForActiveReportTemplatesIn(projectId: UUID): QueryData<ReportTemplate> {
        return QueryData(
                watchedTableNames = listOf(getTableName()),
                hasVariadicWatchedTables = false,
                clause = { reportTemplatesTable.selectActiveReportTemplatesIn(projectId) }
        )
    }

    /**
     * Uses the same watch set as the active-templates builder but is wrapped in a QueryDatum typed
     * to String. The lambda captures projectId and reportTemplateId and passes them to
     * selectRecipientsIn in that order.
     */
    override fun buildQueryDataForRecipientsIn(projectId: UUID, reportTemplateId: UUID): QueryDatum<String> {
        return QueryDatum(
                watchedTableNames = listOf(getTableName()),
                hasVariadicWatchedTables = false,
                clause = { reportTemplatesTable.selectRecipientsIn(projectId, reportTemplateId) }
        )
    }

    override fun delete(model: ReportTemplate) {
        reportTemplatesTable.delete(model)
    }

    override fun delete(models: List<ReportTemplate>) {
        reportTemplatesTable.delete(models)
    }

    override fun deleteAll() {
        reportTemplatesTable.deleteAll()
    }

    /**
     * This is a project-scoped bulk delete, unlike deleteAll, which clears the table regardless of
     * project.
     */
    override fun deleteAllReportTemplatesIn(projectId: UUID) {
        reportTemplatesTable.deleteAllReportTemplatesIn(projectId)
    }

    override fun deleteById(id: UUID) {
        reportTemplatesTable.deleteById(id)
    }

    override fun deleteById(ids: List<UUID>) {
        reportTemplatesTable.deleteById(ids)
    }

    /**
     * Returns null whenever the table finds no template with this id.
     */
    override fun findById(id: UUID): ReportTemplate? {
        return reportTemplatesTable.findById(id)
    }

    override fun getTableName(): TableName {
        return reportTemplatesTable.getTableName()
    }

    override fun insert(model: ReportTemplate) {
        reportTemplatesTable.insert(model)
    }

    override fun insert(models: List<ReportTemplate>) {
        reportTemplatesTable.insert(models)
    }

    override fun insertOrReplace(model: ReportTemplate) {
        reportTemplatesTable.insertOrReplace(model)
    }

    override fun insertOrReplace(models: List<ReportTemplate>) {
        reportTemplatesTable.insertOrReplace(models)
    }

    override fun update(model: ReportTemplate) {
        reportTemplatesTable.update(model)
    }

    override fun update(models: List<ReportTemplate>) {
        reportTemplatesTable.update(models)
    }
}
