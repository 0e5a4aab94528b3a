/*
 * Stores RemoteForm records through the RemoteFormsQueries delegate under the Table contract, with
 * the same shape as the form-sections table but without a form section column. Each batch write
 * loops over the models inside one delegate.transaction call. Lookups map the row they get back
 * through RemoteFormsDbModelMapper. Project-level deletion and count-based checks report whether
 * persisted API calls remain for a project or for a local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteFormsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteForm

class RemoteFormsTable(private val delegate: RemoteFormsQueries) : Table<RemoteForm> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORMS

    /**
     * Inserts each model in list order within one transaction; an empty list performs no insert.
     */
    override fun insert(models: List<RemoteForm>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.apiUserId,
                        model.apiBatchNumber,
                        model.jsonString,
                        model.id,
                        model.formId,
                        model.apiEvent
                    )
                } catch (throwable: Throwable) {
                    // Logs the model that failed and rethrows, which ends the loop and the
                    // transaction block, so later models in the batch are skipped.
                    Lumber.logger.e(throwable, "RemoteFormsTable#insert $model")
                    throw throwable
                }
            }
        }
    }

    /**
     * Passes the same fields in the same order as insert; exceptions propagate here without being
     * logged.
     */
    override fun insertOrReplace(models: List<RemoteForm>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id,
                    model.formId,
                    model.apiEvent
                )
            }
        }
    }

    /**
     * Here id is the last argument, while insert passes it before formId; the arguments are
     * positional, so changing the order would write values into the wrong columns.
     */
    override fun update(models: List<RemoteForm>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.formId,
                    model.apiEvent,
                    model.id
                )
            }
        }
    }

    /**
     * Only the ids are kept, and the work is handed to deleteById.
     */
    override fun delete(models: List<RemoteForm>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun findById(id: UUID): RemoteForm? = delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteFormsDbModelMapper.mapToModel(it) }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Maps the one row picked by selectTopApiCall to a model, or gives null when there is no row.
     */
    fun findTopPersistedApiCall(): RemoteForm? = delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteFormsDbModelMapper.mapToModel(it) }

    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Compares the single count with zero: a count of 0 gives false and a count of 2 gives true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = delegate.countPersistedApiCallsForProject(projectId)
            .executeAsOne() > 0L

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = delegate.countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0L
}
