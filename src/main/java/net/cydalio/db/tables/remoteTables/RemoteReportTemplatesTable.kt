/*
 * Stores remote report-template records through a generated query object. On write, each model
 * field maps to a query parameter; on read, RemoteReportTemplatesDbModelMapper turns rows back
 * into models. Batch inserts, replaces and updates each run inside one delegate transaction, while
 * deletes pass id lists straight to a single query. findTopPersistedApiCall and the count check
 * let callers inspect stored records, and deleteAllIn clears one project's rows.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteReportTemplatesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteReportTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteReportTemplate

class RemoteReportTemplatesTable(
    private val delegate: RemoteReportTemplatesQueries,
) : Table<RemoteReportTemplate, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_REPORT_TEMPLATES

    /**
     * Reduces the query's row count to a flag: a count of 0 gives false, and any higher count,
     * such as 3, gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    override fun insert(
        template: RemoteReportTemplate
    ) = super.insert(template)

    override fun insert(models: List<RemoteReportTemplate>) {
        delegate.transaction {
            for (m in models) {
                try {
                    delegate.insert(
                        id = m.id,
                        reportTemplateId = m.reportTemplateId,
                        projectId = m.projectId,
                        apiEvent = m.apiEvent,
                        apiUserId = m.apiUserId,
                        apiBatchNumber = m.apiBatchNumber,
                        jsonString = m.jsonString,
                    )
                } catch (e: Throwable) {
                    // Logs the failing model, then rethrows so the exception leaves the
                    // transaction block, which rolls back rows inserted earlier in the batch; a
                    // three-item list failing on the third leaves none stored.
                    Lumber.logger.e(e, "RemoteReportTemplatesTable#insert $m")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(
        template: RemoteReportTemplate
    ) = super.insertOrReplace(template)

    override fun insertOrReplace(models: List<RemoteReportTemplate>) {
        delegate.transaction {
            for (m in models) {
                // Unlike insert, a failure here propagates out of the transaction without being
                // logged.
                delegate.insertOrReplace(
                    id = m.id,
                    reportTemplateId = m.reportTemplateId,
                    projectId = m.projectId,
                    apiEvent = m.apiEvent,
                    apiUserId = m.apiUserId,
                    apiBatchNumber = m.apiBatchNumber,
                    jsonString = m.jsonString,
                )
            }
        }
    }

    override fun update(
        template: RemoteReportTemplate
    ) = super.update(template)

    override fun update(models: List<RemoteReportTemplate>) {
        delegate.transaction {
            for (m in models) {
                // id is passed last as the row to match; the other fields are the new column
                // values, so the id itself never changes.
                delegate.update(
                    reportTemplateId = m.reportTemplateId,
                    projectId = m.projectId,
                    apiEvent = m.apiEvent,
                    apiUserId = m.apiUserId,
                    apiBatchNumber = m.apiBatchNumber,
                    jsonString = m.jsonString,
                    id = m.id,
                )
            }
        }
    }

    override fun findById(
        id: UUID
    ): RemoteReportTemplate? {
        // executeAsOneOrNull gives null when no row matches, and the safe call then skips the
        // mapper and returns null.
        return delegate.selectById(
            id = id,
        ).executeAsOneOrNull()?.let { item ->
            RemoteReportTemplatesDbModelMapper.mapToModel(item)
        }
    }

    /**
     * Which row counts as top is decided by the selectTopApiCall query; with no matching row the
     * result is null.
     */
    fun findTopPersistedApiCall(): RemoteReportTemplate? =
        delegate.selectTopApiCall()
            .executeAsOneOrNull()?.let { item ->
                RemoteReportTemplatesDbModelMapper.mapToModel(item)
            }

    override fun delete(template: RemoteReportTemplate) = super.delete(template)

    /**
     * Collects the ids and hands them to the list form of deleteById, so the whole batch is
     * removed by one query call.
     */
    override fun delete(models: List<RemoteReportTemplate>) =
        deleteById(models.map { it.id })

    override fun deleteById(
        id: UUID
    ) = super.deleteById(id)

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(
            ids = ids,
        )
    }

    override fun deleteAll() =
        delegate.deleteAll()

    /**
     * Removes every row whose projectId matches, leaving other projects' records in place.
     */
    fun deleteAllIn(projectId: UUID) =
        delegate.deleteByProjectId(projectId = projectId)

}
