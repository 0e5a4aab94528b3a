/*
 * Stores Floorplan models through the injected FloorplansQueries. Each model field is copied into
 * a named query parameter on the way in, and FloorplansDbModelMapper converts rows on the way out.
 * Each batch write runs its whole list inside one delegate.transaction. The project-scoped finders
 * map the returned lists to Floorplan or FloorplanInfo.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.FloorplansQueries
import net.cydalio.db.tables.dbModelMappers.FloorplansDbModelMapper
import net.cydalio.models.Floorplan
import net.cydalio.models.lib.FloorplanInfo

class FloorplansTable(private val delegate: FloorplansQueries) : Table<Floorplan, UUID> {

    override val tableName: TableName
        get() = TableName.FLOORPLANS

    override fun insert(models: List<Floorplan>) {
        // There is one transaction per batch and no catch, so an exception from any model stops
        // the loop and leaves the block unlogged.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    name = it.name,
                    description = it.description,
                    projectId = it.projectId,
                    folderId = it.folderId,
                    isNameConfirmed = it.isNameConfirmed,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    deletedAt = it.deletedAt
                )
            }
        }
    }


    override fun insertOrReplace(models: List<Floorplan>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    name = it.name,
                    description = it.description,
                    projectId = it.projectId,
                    folderId = it.folderId,
                    isNameConfirmed = it.isNameConfirmed,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    deletedAt = it.deletedAt
                )
            }
        }
    }

    override fun update(models: List<Floorplan>) {
        // This sets the same ten fields as insert. Named arguments keep each value bound to the
        // right parameter even though id comes last.
        delegate.transaction {
            models.forEach {
                delegate.update(
                    name = it.name,
                    description = it.description,
                    projectId = it.projectId,
                    folderId = it.folderId,
                    isNameConfirmed = it.isNameConfirmed,
                    createdAt = it.createdAt,
                    updatedAt = it.updatedAt,
                    deviceUpdatedAt = it.deviceUpdatedAt,
                    deletedAt = it.deletedAt,
                    id = it.id
                )
            }
        }
    }

    /**
     * Reuses deleteById, so ids [a, b] become deleteByIds([a, b]).
     */
    override fun delete(models: List<Floorplan>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    fun deleteAllFloorplansIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    /**
     * Returns null when no row matches; the mapper only runs on a found row.
     */
    override fun findById(id: UUID): Floorplan? =
        delegate.selectById(id).executeAsOneOrNull()?.let { FloorplansDbModelMapper.mapToModel(it) }

    /**
     * Maps every row of the project query in one call, and an empty result gives an empty list.
     */
    fun findFloorplansIn(projectId: UUID): List<Floorplan> = FloorplansDbModelMapper.mapToModels(delegate.selectByProjectId(projectId).executeAsList())

    /**
     * The query takes three parameters and each gets the same projectId. Rows map to
     * FloorplanInfo, not full Floorplan models.
     */
    fun findActiveFloorplanInfosIn(projectId: UUID): List<FloorplanInfo> = FloorplansDbModelMapper.mapToFloorplanInfos(delegate.selectActiveFloorplanInfos(projectId, projectId, projectId).executeAsList())
}
