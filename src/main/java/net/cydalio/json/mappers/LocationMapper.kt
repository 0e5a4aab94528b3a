/*
 * Maps JSON objects to Location models. Three local fields name their JSON keys, and create
 * combines them with inherited project, user and timestamp fields.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Location

class LocationMapper : BaseProjectResourceMapper<Location>() {
    private val idMapping = field(Location::id, "id")
    private val name = field(Location::name, "name")
    private val locationId = field(Location::locationId, "location_id")

    /**
     * Arguments are passed by position, so their order must match the Location constructor. Both
     * user ids are converted with toLong().
     */
    override fun create(value: Value<Location>) = Location(
        value.of(idMapping),
        value.of(name),
        value.of(projectId),
        value.of(locationId),
        value.of(creatorUserId).toLong(),

        value.of(lastEditorUserId).toLong(),
        value.of(createdAt),
        value.of(updatedAt),
        value.of(deviceCreatedAt),
        value.of(deviceUpdatedAt),

        value.of(deletedAt)
    )
}
