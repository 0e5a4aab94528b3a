/*
 * Adapts ReportTemplatesTable to Dao and ReportTemplateDao. Writes, deletes and id lookups pass
 * straight to the table. The two query builders instead return QueryData and QueryDatum objects
 * that carry this table's name, a false flag and a lambda holding the select. The projectId and
 * reportTemplateId arguments are captured in that lambda, so when the select runs is decided by
 * QueryData and QueryDatum, not by this class.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ReportTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.ReportTemplatesTable
import net.cydalio.models.ReportTemplate

/**
 * Plain CRUD delegates to the table. The two query builders also register tableName, so their
 * results are tied to this table, presumably so observers can rerun them when it changes.
 */
class SqlDelightReportTemplateDaoImpl(private val reportTemplatesTable: ReportTemplatesTable) :
    Dao<ReportTemplate, UUID>,
    ReportTemplateDao {
    /**
     * Takes a project id, unlike deleteAll below, which takes no argument.
     */
    override fun deleteAllReportTemplatesIn(projectId: UUID) {
        reportTemplatesTable.deleteAllReportTemplatesIn(projectId)
    }

    /**
     * Yields ReportTemplate rows, whereas the recipients builder below yields String values
     * through QueryDatum.
     */
    override fun buildQueryDataForActiveReportTemplatesIn(projectId: UUID): QueryData<ReportTemplate> {
        return QueryData(
            listOf(tableName),
            false,
        ) {
            reportTemplatesTable.selectActiveReportTemplatesIn(projectId)
        }
    }

    /**
     * Both ids are forwarded together to a single select.
     */
    override fun buildQueryDataForRecipientsIn(projectId: UUID, reportTemplateId: UUID): QueryDatum<String> {
        return QueryDatum(
            listOf(tableName),
            false,
        ) {
            reportTemplatesTable.selectRecipientsIn(projectId, reportTemplateId)
        }
    }


    override fun delete(models: List<ReportTemplate>) {
        reportTemplatesTable.delete(models)
    }

    override fun deleteAll() {
        reportTemplatesTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        reportTemplatesTable.deleteById(ids)
    }

    override fun delete(model: ReportTemplate) {
        reportTemplatesTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        reportTemplatesTable.deleteById(id)
    }

    override fun findById(id: UUID): ReportTemplate? {
        return reportTemplatesTable.findById(id)
    }

    /**
     * The getter reads the table's name on each access, and both query builders list that value.
     */
    override val tableName: TableName
        get() = reportTemplatesTable.tableName

    override fun insert(models: List<ReportTemplate>) {
        reportTemplatesTable.insert(models)
    }

    override fun insert(model: ReportTemplate) {
        reportTemplatesTable.insert(model)
    }

    override fun insertOrReplace(models: List<ReportTemplate>) {
        reportTemplatesTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: ReportTemplate) {
        reportTemplatesTable.insertOrReplace(model)
    }

    override fun update(models: List<ReportTemplate>) {
        reportTemplatesTable.update(models)
    }

    override fun update(model: ReportTemplate) {
        reportTemplatesTable.update(model)
    }
}
