/*
 * Persists RemoteTeam records through a SQLDelight query object and reads them back via
 * RemoteTeamsDbModelMapper, filling the Table contract keyed by UUID. Batch writes share one
 * delegate transaction per call, so a thrown exception leaves none of the list applied. Deletes by
 * model go through deleteById, and extra queries count rows for a local model id, clear a project
 * and fetch the top API call row.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteTeamsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteTeamsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTeam

class RemoteTeamsTable(
    private val delegate: RemoteTeamsQueries
) : Table<RemoteTeam, UUID> {
    public override val tableName: TableName = TableName.REMOTE_TEAMS

    /**
     * Each failing item is passed with its toString to Lumber.a.a and rethrown, so the transaction
     * aborts and earlier items in the list are rolled back too.
     */
    public override fun insert(models: List<RemoteTeam>) {
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                        id = item.id,
                        team_id = item.teamId,
                        project_id = item.projectId,
                        api_event = item.apiEvent,
                        api_user_id = item.apiUserId,
                        api_batch_number = item.apiBatchNumber,
                        json_string = item.jsonString
                    )
                } catch (t: Throwable) {
                    Lumber.a.a(t, "RemoteTeamsTable#insert $item")
                    throw t
                }
            }
        }
    }

    /**
     * Nothing is caught per item, yet a failure still escapes the transaction and undoes the whole
     * list.
     */
    public override fun insertOrReplace(models: List<RemoteTeam>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                    id = item.id,
                    team_id = item.teamId,
                    project_id = item.projectId,
                    api_event = item.apiEvent,
                    api_user_id = item.apiUserId,
                    api_batch_number = item.apiBatchNumber,
                    json_string = item.jsonString
                )
            }
        }
    }

    public override fun update(models: List<RemoteTeam>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                    team_id = item.teamId,
                    project_id = item.projectId,
                    api_event = item.apiEvent,
                    api_user_id = item.apiUserId,
                    api_batch_number = item.apiBatchNumber,
                    json_string = item.jsonString,
                    id = item.id
                )
            }
        }
    }

    /**
     * Only ids are kept from the models before deleteById runs.
     */
    public override fun delete(models: List<RemoteTeam>) {
        val ids = models.map(RemoteTeam::id)
        deleteById(ids)
    }

    public override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    public override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * A missing id gives null; executeAsOneOrNull throws if more than one row matches.
     */
    override fun findById(id: UUID): RemoteTeam? {
        val result = delegate.selectById(id)
            .executeAsOneOrNull()
        return result?.let { RemoteTeamsDbModelMapper.mapToModel(it) }
    }

    /**
     * The count query returns one row; 0 gives false and 5 gives true.
     */
    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        val persistedApiCallsCount = delegate.countPersistedApiCallsForLocalModelId(id)
            .executeAsOne()
        return persistedApiCallsCount > 0
    }

    public fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * Null when selectTopApiCall matches no row; which row is top is set by that query.
     */
    fun findTopPersistedApiCall(): RemoteTeam? {
        val result = delegate.selectTopApiCall()
            .executeAsOneOrNull()
        return result?.let { RemoteTeamsDbModelMapper.mapToModel(it) }
    }
}
