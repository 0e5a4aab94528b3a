/*
 * Maps a local location row to the Location model field for field, turning snake_case columns into
 * camelCase properties.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.models.Location

/**
 * The row type is written fully qualified because the simple name Location already refers to the
 * imported model class.
 */
internal object LocationDbModelMapper : DbModelMapper<Location, net.cydalio.db.local.Location> {
    override fun net.cydalio.db.local.Location.mapToModel() = mapToModel(this)

    /**
     * Renamed for the JVM because the extension above compiles to the same mapToModel(Location
     * row) signature and would otherwise clash.
     */
    @JvmName("mapRowToModel")
    fun mapToModel(row: net.cydalio.db.local.Location) =
        Location(
            id = row.id,
            name = row.name,
            projectId = row.project_id,
            locationId = row.location_id,
            creatorUserId = row.creator_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceCreatedAt = row.device_created_at,
            deviceUpdatedAt = row.device_updated_at,
            deletedAt = row.deleted_at,
        )
}
