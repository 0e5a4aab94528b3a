/*
 * Turns a parsed JSON object into a Floorplan. Each private field pairs a Floorplan property with
 * a JSON key, and create reads each one from the Value and passes it to the constructor. Project
 * and timestamp fields come from shared helper functions.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Floorplan

class FloorplanMapper : Mapper<Floorplan>() {

    private val idField = field(Floorplan::id, "id")
    private val name = field(Floorplan::name, "name")
    private val description = field(Floorplan::description, "description")
    /**
     * Built by a shared helper rather than an explicit key, so its JSON name is defined there.
     */
    private val projectId = projectIdField()
    private val folderId = field(Floorplan::folderId, "folder_id")
    private val isNameConfirmed = field(Floorplan::isNameConfirmed, "is_name_confirmed")
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * device_updated_at is not part of the mapped json. So, it is set to last updated time
     */
    override fun create(value: Value<Floorplan>) = Floorplan(
        id = value.of(idField),
        name = value.of(name),
        description = value.of(description),
        projectId = value.of(projectId),
        folderId = value.of(folderId),
        isNameConfirmed = value.of(isNameConfirmed),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceUpdatedAt = value.of(updatedAt),
        deletedAt = value.of(deletedAt)
    )
}
