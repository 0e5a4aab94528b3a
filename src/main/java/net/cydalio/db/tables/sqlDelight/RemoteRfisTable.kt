/*
 * Stores RemoteRfi records, each with its API event, user id, batch number and JSON payload, in a
 * local table through the RemoteRfisQueries delegate. Each batch write runs inside one delegate
 * transaction, so a list is written as a unit, while deletes call a single delegate query each.
 * Reads turn the returned row back into a RemoteRfi through RemoteRfisDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteRfisQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteRfisDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteRfi

class RemoteRfisTable(
        private val delegate: RemoteRfisQueries
) : Table<RemoteRfi, UUID> {

    override val tableName = TableName.REMOTE_RFIS

    override fun insert(models: List<RemoteRfi>) {
        // One transaction covers the whole list. An exception leaving this block makes SQLDelight
        // roll back every row already inserted from the list, so a list of three with a bad second
        // row leaves none stored.
        delegate.transaction {
            models.forEach { rfi ->
                try {
                    delegate.insert(
                            id = rfi.id,
                            rfi_id = rfi.rfiId,
                            creator_pm_group_id = rfi.creatorPmGroupId,
                            location_id = rfi.locationId,
                            project_id = rfi.projectId,
                            api_event = rfi.apiEvent,
                            api_user_id = rfi.apiUserId,
                            api_batch_number = rfi.apiBatchNumber,
                            json_string = rfi.jsonString
                    )
                } catch (e: Throwable) {
                    // The failing model is logged with its toString and then rethrown, so the
                    // transaction still sees the error and rolls back.
                    Lumber.e(e, "RemoteRfisTable#insert $rfi")

                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteRfi>) {
        delegate.transaction {
            models.forEach { rfi ->
                delegate.insertOrReplace(
                        id = rfi.id,
                        rfi_id = rfi.rfiId,
                        creator_pm_group_id = rfi.creatorPmGroupId,
                        location_id = rfi.locationId,
                        project_id = rfi.projectId,
                        api_event = rfi.apiEvent,
                        api_user_id = rfi.apiUserId,
                        api_batch_number = rfi.apiBatchNumber,
                        json_string = rfi.jsonString
                )
            }
        }
    }

    /**
     * Every column except id is rewritten; id is passed only to pick the row to change.
     */
    override fun update(models: List<RemoteRfi>) {
        delegate.transaction {
            models.forEach { rfi ->
                delegate.update(
                        rfi_id = rfi.rfiId,
                        creator_pm_group_id = rfi.creatorPmGroupId,
                        location_id = rfi.locationId,
                        project_id = rfi.projectId,
                        api_event = rfi.apiEvent,
                        api_user_id = rfi.apiUserId,
                        api_batch_number = rfi.apiBatchNumber,
                        json_string = rfi.jsonString,
                        id = rfi.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteRfi>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteRfi? {
        // executeAsOneOrNull gives null when no row matches and throws if the query returns more
        // than one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteRfisDbModelMapper.mapToModel(it) }
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun findTopPersistedApiCall(): RemoteRfi? {
        // The selectTopApiCall query decides which stored row counts as top; null means no row is
        // stored.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { RemoteRfisDbModelMapper.mapToModel(it) }
    }
}
