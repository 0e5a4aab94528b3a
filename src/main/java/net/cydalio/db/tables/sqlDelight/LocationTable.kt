/*
 * Stores and reads Location models through the SQLDelight-generated LocationQueries, and converts
 * rows to models with LocationDbModelMapper. Single-item writes go to the Table interface's
 * default methods. List writes run every row inside one delegate transaction, so an exception
 * rolls back the whole batch. Lookups return null when no row matches, and project helpers select
 * or remove rows by project id.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.LocationQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.LocationDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Location
import java.util.UUID

class LocationTable(private val delegate: LocationQueries) : Table<Location, UUID> {

    override fun delete(model: Location) {
        super.delete(model)
    }

    override fun deleteById(id: UUID) {
        super.deleteById(id)
    }

    /**
     * executeAsOneOrNull yields null when no row has this id and throws if more than one does; a
     * found row is converted by the mapper.
     */
    override fun findById(id: UUID): Location? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { LocationDbModelMapper.mapToModel(it) }
    }

    override fun insert(model: Location) {
        super.insert(model)
    }

    override fun insertOrReplace(model: Location) {
        super.insertOrReplace(model)
    }

    override fun update(model: Location) {
        super.update(model)
    }

    override val tableName: TableName get() = TableName.LOCATIONS

    fun deleteAllLocationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The generated query decides which rows count as active, and the whole result list is mapped
     * in one call.
     */
    fun selectActiveLocationsIn(projectId: UUID): List<Location> {
        return LocationDbModelMapper.mapToModels(delegate.selectActiveLocationsIn(projectId).executeAsList())
    }

    fun findActiveLocationByNameIn(projectId: UUID, name: String): Location? {
        return delegate.findActiveLocationByNameIn(projectId, name).executeAsOneOrNull()
            ?.let { LocationDbModelMapper.mapToModel(it) }
    }

    override fun insert(models: List<Location>) {
        // A throw from any insert aborts the SQLDelight transaction, so either every model in the
        // list is written or none is.
        delegate.transaction {
            models.forEach { x ->
                try {
                    delegate.insert(
                        x.projectId,
                        x.creatorUserId,
                        x.lastEditorUserId,
                        x.createdAt,
                        x.updatedAt,
                        x.deviceCreatedAt,
                        x.deviceUpdatedAt,
                        x.deletedAt,
                        x.id,
                        x.name,
                        x.locationId
                    )
                } catch (e: Throwable) {
                    // The failing model is logged before the rethrow, so the rollback still
                    // happens and the log records which row broke the batch.
                    Lumber.e(e, "LocationTable#insert $x")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<Location>) {
        delegate.transaction {
            // Here the id is the last argument, but in insert it is ninth; argument positions must
            // match each generated query's own parameter order.
            models.forEach { x -> delegate.update(
                x.projectId,
                x.creatorUserId,
                x.lastEditorUserId,
                x.createdAt,
                x.updatedAt,
                x.deviceCreatedAt,
                x.deviceUpdatedAt,
                x.deletedAt,
                x.name,
                x.locationId,
                x.id
            ) }
        }
    }

    /**
     * For example, deleting two locations collects their two ids and removes both with one
     * deleteByIds call.
     */
    override fun delete(models: List<Location>) = deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun insertOrReplace(models: List<Location>) {
        delegate.transaction {
            models.forEach { x -> delegate.insertOrReplace(
                x.projectId,
                x.creatorUserId,
                x.lastEditorUserId,
                x.createdAt,
                x.updatedAt,
                x.deviceCreatedAt,
                x.deviceUpdatedAt,
                x.deletedAt,
                x.id,
                x.name,
                x.locationId
            ) }
        }
    }
}
