/*
 * Turns a parsed JSON object into a Folder in the same way as a floorplan. Private fields bind
 * Folder properties to JSON keys, and create reads each of them into the constructor. Unlike a
 * floorplan, a folder reads its own device creation and update timestamps through helper fields
 * instead of copying updatedAt.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.Folder

class FolderMapper : Mapper<Folder>() {

    private val idField = field(Folder::id, "id")
    private val name = field(Folder::name, "name")
    /**
     * Kind is given a custom enum adapter, and its fallback lambda supplies UNKNOWN.
     */
    private val kind = field(Folder::kind, "kind", EnumJsonAdapter(
        Folder.Kind::class.java,
        enumFormatter = {
            mapOf(Folder.Kind.PLAN to "floorplan")[it]
                ?: ENUM_LOWER_CASE_FORMATTER(it)
        },
        fromJsonFallback = {
            Folder.Kind.UNKNOWN
        }
    ))
    private val folderId = field(Folder::folderId, "folder_id")
    private val requiredRole = field(Folder::requiredRole, "required_role")
    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<Folder>) = Folder(
        id = value.of(idField),
        name = value.of(name),
        kind = value.of(kind),
        folderId = value.of(folderId),
        requiredRole = value.of(requiredRole),
        projectId = value.of(projectId),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt)
    )
}
