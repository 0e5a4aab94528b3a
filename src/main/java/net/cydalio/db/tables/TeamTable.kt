/*
 * Reads and writes Team models in the TEAMS table through the TeamsQueries delegate, keyed by
 * UUID. Reads map rows with TeamDbModelMapper. Single-item writes go to the Table defaults, and
 * list writes run in one delegate transaction.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TeamsQueries
import net.cydalio.db.tables.dbModelMappers.TeamDbModelMapper
import net.cydalio.models.Team

class TeamTable(
	internal val delegate: TeamsQueries
) : Table<Team, UUID> {

	override fun deleteAll() = delegate.deleteAll()

	override val tableName: TableName
		get() = TableName.TEAMS

	fun deleteAllTeamsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

	fun selectActiveTeamsIn(projectId: UUID): List<Team> {
		return delegate.selectActiveTeamsIn(projectId).executeAsList()
			.let { TeamDbModelMapper.mapToModels(it) }
	}

	override fun delete(item: Team) = super.delete(item)

	override fun deleteById(uuid: UUID) = super.deleteById(uuid)

	override fun findById(id: UUID): Team? {
		// executeAsOneOrNull yields null when no row matches, so an unknown id returns null
		// without calling the mapper.
		return delegate.selectById(id).executeAsOneOrNull()
			?.let { TeamDbModelMapper.mapToModel(it) }
	}

	override fun insert(item: Team) = super.insert(item)

	override fun insertOrReplace(item: Team) = super.insertOrReplace(item)

	override fun update(item: Team) = super.update(item)

	override fun delete(models: List<Team>) {
		// Only the ids are needed, so one deleteByIds call removes the whole list.
		models.map { it.id }
			.let { deleteById(it) }
	}

	override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

	override fun insert(models: List<Team>) {
		// If any row throws, the exception leaves the transaction block and none of the batch is
		// committed.
		delegate.transaction {
			models.forEach { model ->
				delegate.insert(
					model.id,
					model.name,
					model.handle,
					model.projectId,
					model.createdAt,
					model.updatedAt,
					model.deviceCreatedAt,
					model.deviceUpdatedAt,
					model.deletedAt,
				)
			}
		}
	}

	override fun insertOrReplace(models: List<Team>) {
		delegate.transaction {
			models.forEach { model ->
				delegate.insertOrReplace(
					model.id,
					model.name,
					model.handle,
					model.projectId,
					model.createdAt,
					model.updatedAt,
					model.deviceCreatedAt,
					model.deviceUpdatedAt,
					model.deletedAt,
				)
			}
		}
	}

	override fun update(models: List<Team>) {
		delegate.transaction {
			// The id comes last here but first in insert, because the argument order must match
			// the generated update query.
			models.forEach { model ->
				delegate.update(
					model.name,
					model.handle,
					model.projectId,
					model.createdAt,
					model.updatedAt,
					model.deviceCreatedAt,
					model.deviceUpdatedAt,
					model.deletedAt,
					model.id,
				)
			}
		}
	}
}
