/*
 * Maps a stored location row to the Location model by a straight field copy.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.models.Location
import net.cydalio.db.local.Location as DbLocation

/**
 * The database class is imported as DbLocation because it shares the simple name Location with the
 * model.
 */
object LocationDbModelMapper : DbModelMapper<Location, DbLocation> {
    /**
     * Values pass through unchanged, including deletedAt, so deleted rows are mapped like any
     * other row.
     */
    override fun DbLocation.mapToModel() =
        Location(
            id = id,
            name = name,
            projectId = project_id,
            locationId = location_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
}
