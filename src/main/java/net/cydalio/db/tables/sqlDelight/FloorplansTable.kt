/*
 * Stores Floorplan models through the generated FloorplansQueries. Rows are read back with
 * FloorplansDbModelMapper, either as full models or as lighter FloorplanInfo values. Insert,
 * update and insertOrReplace each wrap their per-model statements in one delegate.transaction, so
 * an exception leaves the whole batch unapplied. Project-scoped helpers select or delete the
 * floorplans that share a projectId.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.FloorplansQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.FloorplansDbModelMapper
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo
import java.util.UUID

class FloorplansTable(private val delegate: FloorplansQueries) : Table<Floorplan, UUID> {
    override val tableName: TableName
        get() = TableName.FLOORPLANS

    override fun insert(models: List<Floorplan>) {
        delegate.transaction {
            models.forEach {
                // Failures here are not caught or logged. The exception propagates straight out of
                // the transaction block, and the batch is rolled back.
                delegate.insert(
                        id = it.id,
                        name = it.name,
                        description = it.description,
                        project_id = it.projectId,
                        folder_id = it.folderId,
                        is_name_confirmed = it.isNameConfirmed,
                        device_updated_at = it.deviceUpdatedAt,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt
                )
            }
        }
    }

    override fun update(models: List<Floorplan>) {
        delegate.transaction {
            models.forEach {
                // The row is matched by id. Every other column, including created_at and
                // deleted_at, is overwritten from the model.
                delegate.update(
                        name = it.name,
                        description = it.description,
                        project_id = it.projectId,
                        folder_id = it.folderId,
                        is_name_confirmed = it.isNameConfirmed,
                        device_updated_at = it.deviceUpdatedAt,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt,
                        id = it.id)
            }
        }
    }

    override fun delete(models: List<Floorplan>) {
        // Reduces the models to their ids and reuses deleteById.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun insertOrReplace(models: List<Floorplan>) {
        delegate.transaction {
            models.forEach {
                // Sends the full column set, id included, to the generated insertOrReplace query.
                delegate.insertOrReplace(
                        id = it.id,
                        name = it.name,
                        description = it.description,
                        project_id = it.projectId,
                        folder_id = it.folderId,
                        is_name_confirmed = it.isNameConfirmed,
                        device_updated_at = it.deviceUpdatedAt,
                        created_at = it.createdAt,
                        updated_at = it.updatedAt,
                        deleted_at = it.deletedAt
                )
            }
        }
    }

    override fun findById(id: UUID): Floorplan? {
        // Returns null when no row has this id. More than one matching row would make
        // executeAsOneOrNull throw.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FloorplansDbModelMapper.mapToModel(it) }
    }

    fun deleteAllFloorplansIn(projectId: UUID) {
        // Removes the project's floorplans in one statement, with no transaction wrapper and no
        // per-row step.
        delegate.deleteByProjectId(projectId)
    }

    fun findFloorplansIn(projectId: UUID): List<Floorplan> {
        // Returns full models. Which rows count as part of the project is decided by the generated
        // selectByProjectId query.
        return delegate.selectByProjectId(projectId).executeAsList().let { rows ->
            FloorplansDbModelMapper.mapToModels(rows)
        }
    }

    fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo> {
        // The generated query has three bound parameters, so the same project id is passed once
        // for each.
        val rows = delegate.selectActiveFloorplanInfos(projectId, projectId, projectId).executeAsList()

        // mapToFloorplanInfos is an extension declared inside the mapper object, and with(...)
        // brings it into scope for rows.
        return with(FloorplansDbModelMapper) { rows.mapToFloorplanInfos() }
    }

}
