/*
 * Persists Location models through the LocationQueries delegate, keyed by their UUID id. Batch
 * inserts, replaces and updates each run inside one delegate transaction. Reads pass delegate rows
 * through LocationDbModelMapper, and single-model overrides hand off to the Table interface's
 * defaults. Project-scoped queries list active locations, find one by name, and delete every
 * location of a project.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.LocationQueries
import net.cydalio.db.tables.dbModelMappers.LocationDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Location

class LocationTable(private val delegate: LocationQueries)
    : Table<Location, UUID> {
    override fun insert(models: List<Location>) {
        // One transaction covers the whole list, so the rethrow below aborts the batch.
        delegate.transaction {
            models.forEach { location ->
                try {
                    delegate.insert(
                            location.projectId,
                            location.creatorUserId,
                            location.lastEditorUserId,
                            location.createdAt,
                            location.updatedAt,
                            location.deviceCreatedAt,
                            location.deviceUpdatedAt,
                            location.deletedAt,
                            location.id,
                            location.name,
                            location.locationId
                    )
                } catch (e: Throwable) {
                    // The log tag is built at run time from the model's class name and the method
                    // enclosing an anonymous object, followed by the model itself.
                    Lumber.e(e, "${location::class.java.name}#${object {}::class.java.enclosingMethod.name} $location")

                    // Rethrowing after logging keeps the failure visible to the transaction and
                    // the caller.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<Location>) {
        delegate.transaction {
            models.forEach { location ->
                delegate.insertOrReplace(
                        location.projectId,
                        location.creatorUserId,
                        location.lastEditorUserId,
                        location.createdAt,
                        location.updatedAt,
                        location.deviceCreatedAt,
                        location.deviceUpdatedAt,
                        location.deletedAt,
                        location.id,
                        location.name,
                        location.locationId
                )
            }
        }
    }

    override fun update(models: List<Location>) {
        delegate.transaction {
            // Every column is rewritten, including project, creator and creation times; id is
            // passed last, after name and locationId, matching the delegate's parameter order.
            models.forEach { location ->
                delegate.update(
                        location.projectId,
                        location.creatorUserId,
                        location.lastEditorUserId,
                        location.createdAt,
                        location.updatedAt,
                        location.deviceCreatedAt,
                        location.deviceUpdatedAt,
                        location.deletedAt,
                        location.name,
                        location.locationId,
                        location.id
                )
            }
        }
    }

    override val tableName = TableName.LOCATIONS

    /**
     * Passes the whole list to the delegate in a single call, where LastSyncedAtTable deletes one
     * key at a time.
     */
    override fun deleteById(ids: List<UUID>) =
            delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    override fun deleteById(uuid: UUID) = super.deleteById(uuid)

    override fun delete(models: List<Location>) =
            deleteById(models.map { it.id })

    /**
     * Returns null when no row has this id.
     */
    override fun findById(id: UUID): Location? =
            delegate.selectById(id).executeAsOneOrNull()
                    ?.let { LocationDbModelMapper.mapToModel(it) }

    override fun insert(model: Location) = super.insert(model)

    override fun insertOrReplace(model: Location) = super.insertOrReplace(model)

    override fun update(model: Location) = super.update(model)

    override fun delete(model: Location) = super.delete(model)

    fun selectActiveLocationsIn(projectId: UUID) =
            LocationDbModelMapper.mapToModels(
                    delegate.selectActiveLocationsIn(projectId).executeAsList()
            )

    /**
     * Returns null when the project holds no active location with this name; how names match is up
     * to the delegate query.
     */
    fun findActiveLocationByNameIn(projectId: UUID, name: String) =
            delegate.findActiveLocationByNameIn(projectId, name).executeAsOneOrNull()
                    ?.let { LocationDbModelMapper.mapToModel(it) }

    /**
     * Removes the project's locations in one delegate call, outside any transaction shown here.
     */
    fun deleteAllLocationsIn(projectId: UUID) =
            delegate.deleteByProjectId(projectId)
}
