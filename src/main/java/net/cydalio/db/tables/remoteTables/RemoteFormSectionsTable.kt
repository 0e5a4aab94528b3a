/*
 * Stores RemoteFormSection records through the RemoteFormSectionsQueries delegate and implements
 * the shared Table contract keyed by UUID. Batch writes pass each model's fields to the delegate,
 * all inside a single delegate.transaction call per batch. Reads turn the returned row into a
 * model with RemoteFormSectionsDbModelMapper. Further queries fetch the top persisted API call,
 * clear one project's rows and report from a count whether calls remain for a project or for a
 * local model id.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID
import net.cydalio.db.local.RemoteFormSectionsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteFormSectionsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFormSection

class RemoteFormSectionsTable(private val delegate: RemoteFormSectionsQueries) : Table<RemoteFormSection, UUID> {
    override val tableName: TableName
        get() = TableName.REMOTE_FORM_SECTIONS

    /**
     * Inserts the models in list order inside one transaction; with an empty list the loop body
     * never runs.
     */
    override fun insert(models: List<RemoteFormSection>) {
        delegate.transaction {
            models.forEach { model ->
                try {
                    delegate.insert(
                        model.projectId,
                        model.apiUserId,
                        model.apiBatchNumber,
                        model.jsonString,
                        model.id,
                        model.formSectionId,
                        model.formId,
                        model.apiEvent
                    )
                } catch (throwable: Throwable) {
                    // Logs the failing model, then rethrows so the exception leaves both the
                    // forEach and the transaction block, and no later model in the list is
                    // inserted.
                    Lumber.logger.e(throwable, "RemoteFormSectionsTable#insert $model")
                    throw throwable
                }
            }
        }
    }

    /**
     * Uses the same argument order as insert; a failure here propagates without a log entry.
     */
    override fun insertOrReplace(models: List<RemoteFormSection>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.insertOrReplace(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.id,
                    model.formSectionId,
                    model.formId,
                    model.apiEvent
                )
            }
        }
    }

    /**
     * The id goes last, after apiEvent, while insert passes it before formSectionId; the arguments
     * are positional, so keeping this order puts each value in its intended column.
     */
    override fun update(models: List<RemoteFormSection>) {
        delegate.transaction {
            models.forEach { model ->
                delegate.update(
                    model.projectId,
                    model.apiUserId,
                    model.apiBatchNumber,
                    model.jsonString,
                    model.formSectionId,
                    model.formId,
                    model.apiEvent,
                    model.id
                )
            }
        }
    }

    /**
     * Reduces the models to their ids and reuses deleteById, so only each model's id matters for
     * deletion.
     */
    override fun delete(models: List<RemoteFormSection>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun findById(id: UUID): RemoteFormSection? = delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RemoteFormSectionsDbModelMapper.mapToModel(it) }

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Returns the single row chosen by selectTopApiCall, mapped to a model, or null when the query
     * yields no row.
     */
    fun findTopPersistedApiCall(): RemoteFormSection? = delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let { RemoteFormSectionsDbModelMapper.mapToModel(it) }

    fun deleteAllIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Turns the single count row into a flag: a count of 0 gives false and a count of 3 gives
     * true.
     */
    fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean = delegate.countPersistedApiCallsForProject(projectId)
            .executeAsOne() > 0L

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean = delegate.countPersistedApiCallsForLocalModelId(id)
            .executeAsOne() > 0L
}
