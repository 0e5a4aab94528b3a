/*
 * Stores RemoteProject records through the SQLDelight-generated RemoteProjectsQueries, one row per
 * model with its project and region ids, api event, user, batch number and JSON string. Each list
 * write runs inside a single delegate transaction, so if an exception escapes, none of that list's
 * rows are kept. delete goes through deleteById using the models' ids. Reads map rows back with
 * RemoteProjectsDbModelMapper. The extra methods check for persisted api-call rows for a local
 * model, fetch the top one, or clear a project.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RemoteProjectsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteProjectsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteProject

class RemoteProjectsTable(private val delegate: RemoteProjectsQueries) : Table<RemoteProject, UUID> {

    override val tableName: TableName
        get() = TableName.REMOTE_PROJECTS

    override fun insert(models: List<RemoteProject>) {
        // Because all inserts share one transaction, a failing model also rolls back the ones
        // inserted before it in this call.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(
                        id = it.id,
                        project_id = it.projectId,
                        region_id = it.regionId,
                        api_event = it.apiEvent,
                        api_user_id = it.apiUserId,
                        api_batch_number = it.apiBatchNumber,
                        json_string = it.jsonString
                    )
                } catch (e: Throwable) {
                    // The model is logged before rethrowing, and the rethrow is needed so the
                    // transaction rolls back instead of committing part of the list.
                    Lumber.e(e, "RemoteProjectsTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteProject>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    project_id = it.projectId,
                    region_id = it.regionId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString
                )
            }

        }
    }

    override fun update(models: List<RemoteProject>) {
        delegate.transaction {
            models.forEach {
                // An exception here is not logged, but it still leaves the transaction and undoes
                // every update in this call.
                delegate.update(
                    project_id = it.projectId,
                    region_id = it.regionId,
                    api_event = it.apiEvent,
                    api_user_id = it.apiUserId,
                    api_batch_number = it.apiBatchNumber,
                    json_string = it.jsonString,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteProject>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteProject? {
        // This returns null when no row has the id, because executeAsOneOrNull returns null
        // instead of throwing.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteProjectsDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // Returns true when the single count value is above zero.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteProject? {
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteProjectsDbModelMapper.mapToModel(it) }
    }
}
