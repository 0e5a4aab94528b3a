/*
 * Holds one project-scoped tag with its creator, last editor and timestamps. It gives the tag
 * value equality over all ten constructor properties, as a data class would, but without copy or
 * component functions. It takes part in listings through listDisplayName, which returns the tag's
 * name.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class EntityTag(
    override val id: UUID,
    val name: String,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
): ProjectResource<UUID>, Listable<UUID> {
    /**
     * Listings show only the name, so two tags with the same name look alike there even when their
     * ids differ.
     */
    override val listDisplayName: String
        get() = name

    override fun toString(): String {
        return "EntityTag(id=$id, name=$name, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }

    /**
     * Two tags are equal only when every property matches, including the nullable createdAt,
     * updatedAt and deletedAt. A copy whose updatedAt has been filled in therefore no longer
     * equals the one without it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityTag) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (projectId != other.projectId) return false
        if (creatorUserId != other.creatorUserId) return false
        if (lastEditorUserId != other.lastEditorUserId) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (deviceCreatedAt != other.deviceCreatedAt) return false
        if (deviceUpdatedAt != other.deviceUpdatedAt) return false
        if (deletedAt != other.deletedAt) return false

        return true
    }

    /**
     * Folds each property into the result in the same order as equals, using the multiplier 31 and
     * counting a null timestamp as 0, so equal tags get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        return result
    }
}
