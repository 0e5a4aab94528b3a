/*
 * Describes one attribute of a task type: its kind, display order, optional numeric limits,
 * default value and reference, plus creator, editor and timestamp fields. Equality, hashing and
 * toString are written by hand over all twenty constructor properties. As a result, two copies of
 * the same attribute differ as soon as any one field differs, a timestamp included.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Among the attribute settings only visible must be given; precision, referenceId, defaultValue,
 * minimum, maximum and isRequired default to null, while createdAt, updatedAt and deletedAt must
 * be passed, even as null.
 */
class TaskTypeAttribute(override val id: UUID,
                        val taskTypeId: UUID,
                        val name: String,
                        val kind: Kind,
                        val ordinal: Int,
                        val precision: Int? = null,
                        val referenceId: UUID? = null,
                        val defaultValue: String? = null,
                        val minimum: Int? = null,
                        val maximum: Int? = null,
                        val isRequired: Boolean? = null,
                        val visible: Boolean,
                        override val projectId: UUID,
                        override val creatorUserId: Long,
                        override val lastEditorUserId: Long,
                        override val createdAt: DateTime?,
                        override val updatedAt: DateTime?,
                        override val deviceCreatedAt: DateTime,
                        override val deviceUpdatedAt: DateTime,
                        override val deletedAt: DateTime?) : ProjectResource<UUID> {

    /**
     * The property named ordinal is a separate Int field, not the enum position of kind, so
     * reordering these constants does not change it.
     */
    enum class Kind {
        STATUS,
        CATEGORY,
        ASSIGNEE,
        PLAN,
        LOCATION,
        START_DATE,
        END_DATE,
        MANPOWER,
        COST,
        TAGS,
        WATCHERS,
        TEXT,
        NUMBER,
        LIST_SINGLE_SELECT,
        UNKNOWN
    }

    /**
     * Timestamps are compared with Joda DateTime equality, which also checks the chronology, so
     * the same instant held in two time zones counts as a difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskTypeAttribute) return false

        if (id != other.id) return false
        if (taskTypeId != other.taskTypeId) return false
        if (name != other.name) return false
        if (kind != other.kind) return false
        if (ordinal != other.ordinal) return false
        if (precision != other.precision) return false
        if (referenceId != other.referenceId) return false
        if (defaultValue != other.defaultValue) return false
        if (minimum != other.minimum) return false
        if (maximum != other.maximum) return false
        if (isRequired != other.isRequired) return false
        if (visible != other.visible) return false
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
     * Each step multiplies the running value by 31 and adds the next field's hash, in the same
     * field order as equals, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + taskTypeId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + ordinal.hashCode()
        // A null optional field adds 0, so an attribute with no precision gets only the
        // multiplication by 31 at this step.
        result = 31 * result + (precision?.hashCode() ?: 0)
        result = 31 * result + (referenceId?.hashCode() ?: 0)
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + (minimum?.hashCode() ?: 0)
        result = 31 * result + (maximum?.hashCode() ?: 0)
        result = 31 * result + (isRequired?.hashCode() ?: 0)
        result = 31 * result + visible.hashCode()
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

    /**
     * Prints every field, including defaultValue and both user ids, in constructor order.
     */
    override fun toString(): String {
        return "TaskTypeAttribute(id=$id, taskTypeId=$taskTypeId, name=$name, kind=$kind, ordinal=$ordinal, precision=$precision, referenceId=$referenceId, defaultValue=$defaultValue, minimum=$minimum, maximum=$maximum, isRequired=$isRequired, visible=$visible, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }
}
