/*
 * Stores RemoteReportTemplate rows through the generated RemoteReportTemplatesQueries delegate and
 * exposes them through the generic Table contract keyed by UUID. Each batch write runs inside one
 * delegate transaction, so if any statement throws, the whole batch is rolled back. Reads pass the
 * single result row through RemoteReportTemplatesDbModelMapper to rebuild the model. Extra queries
 * check for stored API calls by local model id, fetch the top stored call and clear one project's
 * rows.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteReportTemplatesQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteReportTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteReportTemplate

class RemoteReportTemplatesTable(private val delegate: RemoteReportTemplatesQueries) : Table<RemoteReportTemplate, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_REPORT_TEMPLATES

    override fun insert(models: List<RemoteReportTemplate>) {
        // One transaction covers the whole list, so an empty list commits nothing and a failing
        // model undoes the rows inserted before it.
        delegate.transaction {
            for (model in models) {
                try {
                    delegate.insert(model.id,
                                    model.reportTemplateId,
                                    model.projectId,
                                    model.apiEvent,
                                    model.apiUserId,
                                    model.apiBatchNumber,
                                    model.jsonString)
                } catch (error: Throwable) {
                    // The failing model is logged first so it can be identified, then rethrown so
                    // the exception leaves the transaction block and triggers the rollback;
                    // swallowing it would commit a partial batch.
                    Lumber.e(error, "RemoteReportTemplatesTable#insert $model")
                    throw error
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteReportTemplate>) {
        delegate.transaction {
            for (model in models) {
                delegate.insertOrReplace(model.id,
                                         model.reportTemplateId,
                                         model.projectId,
                                         model.apiEvent,
                                         model.apiUserId,
                                         model.apiBatchNumber,
                                         model.jsonString)
            }
        }
    }

    override fun update(models: List<RemoteReportTemplate>) {
        delegate.transaction {
            for (model in models) {
                // The id is passed last here, after the six data columns, whereas insert passes it
                // first.
                delegate.update(
                    model.reportTemplateId,
                    model.projectId,
                    model.apiEvent,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteReportTemplate>) {
        // Only each model's id is used, so its other field values do not affect which rows are
        // removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull returns null when no row has this id, so a missing template gives null
     * instead of an exception.
     */
    override fun findById(id: UUID): RemoteReportTemplate? =
        delegate.selectById(id).executeAsOneOrNull()?.let { RemoteReportTemplatesDbModelMapper.mapToModel(it) }

    /**
     * The result is true for any count above zero: a count of 3 gives true and a count of 0 gives
     * false.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean =
        delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The result is null when the query returns no row.
     */
    fun findTopPersistedApiCall(): RemoteReportTemplate? =
        delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteReportTemplatesDbModelMapper.mapToModel(it) }
}
