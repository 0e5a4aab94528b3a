/*
 * Persists RemoteFolder records through the RemoteFoldersQueries delegate and implements the Table
 * contract keyed by UUID. Each batch write (insert, insertOrReplace, update) loops over its list
 * inside one SQLDelight transaction, so an exception on any row rolls back the rows already
 * written by that call. Deletes and lookups go straight to single queries, and reads map rows to
 * models with RemoteFloorplansDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFloorplansQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFloorplansDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFloorplan

class RemoteFloorplansTable(
    private val delegate: RemoteFloorplansQueries
) : Table<RemoteFloorplan, UUID> {
    override val tableName = TableName.REMOTE_FLOORPLANS

    override fun insert(models: List<RemoteFloorplan>) {
        // With noEnclosing = false, this call can run inside a transaction the caller already
        // opened instead of failing.
        delegate.transaction(noEnclosing = false) {
            for (floorplan in models) {
                try {
                    delegate.insert(
                        id = floorplan.id,
                        floorplan_id = floorplan.floorplanId,
                        project_id = floorplan.projectId,
                        api_event = floorplan.apiEvent,
                        api_user_id = floorplan.apiUserId,
                        api_batch_number = floorplan.apiBatchNumber,
                        json_string = floorplan.jsonString
                    )
                } catch (e: Throwable) {
                    // Logs the row that failed, then rethrows so the transaction rolls back the
                    // batch and the caller still gets the error.
                    Lumber.e(e, "RemoteFloorplansTable#insert $floorplan")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFloorplan>) {
        delegate.transaction(noEnclosing = false) {
            for (floorplan in models) {
                // Unlike insert, a failure here is not logged, but it still propagates and rolls
                // back the batch.
                delegate.insertOrReplace(
                    id = floorplan.id,
                    floorplan_id = floorplan.floorplanId,
                    project_id = floorplan.projectId,
                    api_event = floorplan.apiEvent,
                    api_user_id = floorplan.apiUserId,
                    api_batch_number = floorplan.apiBatchNumber,
                    json_string = floorplan.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteFloorplan>) {
        delegate.transaction(noEnclosing = false) {
            for (floorplan in models) {
                // The id is only the match key; every other column is overwritten with the model's
                // value.
                delegate.update(
                    floorplan_id = floorplan.floorplanId,
                    project_id = floorplan.projectId,
                    api_event = floorplan.apiEvent,
                    api_user_id = floorplan.apiUserId,
                    api_batch_number = floorplan.apiBatchNumber,
                    json_string = floorplan.jsonString,
                    id = floorplan.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteFloorplan>) {
        // Only the ids of the passed models are used.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<java.util.UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteFloorplan? {
        // executeAsOneOrNull gives null when no row has this id.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteFloorplansDbModelMapper.mapToModel(it)
        }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // The count query returns one value: true for one or more matching rows, false for zero.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteFloorplan? {
        // The selectTopApiCall query decides which row is top; with no rows the result is null.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteFloorplansDbModelMapper.mapToModel(it)
        }
    }
}
