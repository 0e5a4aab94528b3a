/*
 * Holds one item of a template checklist within a project, tied to its checklist by
 * templateChecklistId and carrying the ids of the users who created it and last edited it. The
 * server timestamps may be null, while the device timestamps are required. Equality, hashing and
 * the text form are written by hand over all eleven constructor properties.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class TemplateCheckItem(
        override val id: UUID,
        val name: String,
        val creatorUserId: Long,
        val lastEditorUserId: Long,
        override val projectId: UUID,
        val templateChecklistId: UUID,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?
) : Model<UUID>,
        RemoteAndDeviceCreatable<UUID>,
        RemoteAndDeviceUpdatable<UUID>,
        Deletable<UUID>,
        Listable<UUID>,
        ProjectModel<UUID> {

    /**
     * Compares the properties one at a time and returns false at the first mismatch; true is
     * returned only when all eleven match, including null against null for the nullable
     * timestamps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateCheckItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (creatorUserId != other.creatorUserId) return false
        if (lastEditorUserId != other.lastEditorUserId) return false
        if (projectId != other.projectId) return false
        if (templateChecklistId != other.templateChecklistId) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (deviceCreatedAt != other.deviceCreatedAt) return false
        if (deviceUpdatedAt != other.deviceUpdatedAt) return false
        if (deletedAt != other.deletedAt) return false

        return true
    }

    /**
     * Combines the same eleven properties in the same order as equals, so equal items hash alike;
     * a Long id hashes to its low bits xor its high bits, e.g. creatorUserId 5 gives 5, and a null
     * timestamp contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + templateChecklistId.hashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property in constructor order, including both user ids.
     */
    override fun toString(): String {
        return "TemplateCheckItem(" +
                "id=$id, " +
                "name=$name, " +
                "creatorUserId=$creatorUserId, " +
                "lastEditorUserId=$lastEditorUserId, " +
                "projectId=$projectId, " +
                "templateChecklistId=$templateChecklistId, " +
                "createdAt=$createdAt, " +
                "updatedAt=$updatedAt, " +
                "deviceCreatedAt=$deviceCreatedAt, " +
                "deviceUpdatedAt=$deviceUpdatedAt, " +
                "deletedAt=$deletedAt)"
    }

    /**
     * Lists show the item by its name alone.
     */
    override val listDisplayName: String
        get() = name
}
