/*
 * Adapts the generated TeamsQueries to the Table<Team, UUID> contract, mapping rows to Team
 * through TeamDbModelMapper and running each batch write inside one delegate transaction. Unlike
 * the task table, the generated statements receive their values positionally, so the argument
 * order here has to track each generated signature.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.TeamsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TeamDbModelMapper
import net.cydalio.models.Team

class TeamTable(
    private val delegate: TeamsQueries
) : Table<Team, UUID> {

    override fun findById(id: UUID): Team? =
        delegate.selectById(id).executeAsOneOrNull()
            ?.let { TeamDbModelMapper.mapToModel(it) }

    override fun insert(models: List<Team>) = delegate.transaction(false) {
        models.forEach {
            // Arguments are positional: swapping two values of the same type, such as the
            // timestamps, still compiles but writes them to the wrong columns.
            delegate.insert(
                it.id,
                it.name,
                it.handle,
                it.projectId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt
            )
        }
    }

    override fun insertOrReplace(models: List<Team>) = delegate.transaction(false) {
        models.forEach {
            delegate.insertOrReplace(
                it.id,
                it.name,
                it.handle,
                it.projectId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt
            )
        }
    }

    override fun update(models: List<Team>) = delegate.transaction(false) {
        models.forEach {
            // id is passed last here while insert passes it first; each call has to follow its own
            // generated parameter order.
            delegate.update(
                it.name,
                it.handle,
                it.projectId,
                it.createdAt,
                it.updatedAt,
                it.deviceCreatedAt,
                it.deviceUpdatedAt,
                it.deletedAt,
                it.id
            )
        }
    }

    /**
     * Only the ids are used, so a Team whose other fields are stale still deletes the row with its
     * id.
     */
    override fun delete(models: List<Team>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    override val tableName get() = TableName.TEAMS

    fun deleteAllTeamsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Executes immediately and converts the full result list in one mapToModels call, while
     * findById maps a single row with mapToModel.
     */
    fun selectActiveTeamsIn(projectId: UUID): List<Team> =
        delegate.selectActiveTeamsIn(projectId)
            .executeAsList()
            .let { TeamDbModelMapper.mapToModels(it) }
}
