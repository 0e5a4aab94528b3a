/*
 * Turns JSON objects into Status models. Descriptors for the status-specific fields, such as name,
 * color, kind, ordinal and required role, are declared here with their JSON keys. create builds a
 * Status from a Value by reading each descriptor with of.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field

import java.util.UUID

import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

/**
 * projectId, creatorUserId, lastEditorUserId and the timestamp descriptors used in create are not
 * declared in this class.
 */
class StatusMapper : BaseProjectResourceMapper<Status>() {
    private val statusId = field<Status, UUID>(Status::id, "id")
    private val name = field<Status, String>(Status::name, "name")
    private val isDefault = field<Status, Boolean>(Status::isDefault, "is_default")
    private val color = field<Status, String>(Status::color, "color")
    private val kind = field<Status, Status.Kind>(Status::kind, "kind")
    private val ordinal = field<Status, Int>(Status::ordinal, "ordinal")
    private val requiredRole = field<Status, ProjectUserRole>(Status::requiredRole, "required_role")

    /**
     * Named arguments let the descriptors declared outside this class mix with the local ones in
     * any order.
     */
    override fun create(value: Value<Status>) = Status(
        id = value of statusId,
        projectId = value of projectId,
        isDefault = value of isDefault,
        color = value of color,
        name = value of name,
        kind = value of kind,
        ordinal = value of ordinal,
        requiredRole = value of requiredRole,
        creatorUserId = value of creatorUserId,
        lastEditorUserId = value of lastEditorUserId,
        createdAt = value of createdAt,
        updatedAt = value of updatedAt,
        deviceCreatedAt = value of deviceCreatedAt,
        deviceUpdatedAt = value of deviceUpdatedAt,
        deletedAt = value of deletedAt
    )
}
