/*
 * Holds one section entry of a form record as an immutable value that meets the
 * ProjectResource<UUID> contract. Its equals, hashCode and toString all cover the same fifteen
 * constructor properties, so two instances built from identical values compare equal, hash alike
 * and print alike. Equality is by full content, not by id alone. Two instances with the same id
 * that differ only in updatedAt or deletedAt are unequal, and sets and maps treat them as
 * different keys.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class FormSectionRecord(
    override val id: UUID,
    val name: String?,
    val ordinal: Int,
    val minValues: Int,
    val maxValues: Int,
    val formSectionId: UUID,
    val formTemplateSectionRecordId: UUID,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : ProjectResource<UUID> {
    /**
     * Compares every property in declaration order and returns false at the first mismatch. A
     * nullable field matches when both sides are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormSectionRecord) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (ordinal != other.ordinal) return false
        if (minValues != other.minValues) return false
        if (maxValues != other.maxValues) return false
        if (formSectionId != other.formSectionId) return false
        if (formTemplateSectionRecordId != other.formTemplateSectionRecordId) return false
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
     * Folds each property into the running value as 31 * result + hash, and Int overflow wraps
     * silently. A null name or timestamp adds 0 through Kotlin's nullable hashCode, so with an id
     * hash of h and a null name the value after the next step is 31 * h. Keep the fields here the
     * same as in equals, or equal records could hash differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + ordinal
        result = 31 * result + minValues
        result = 31 * result + maxValues
        result = 31 * result + formSectionId.hashCode()
        result = 31 * result + formTemplateSectionRecordId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        result = 31 * result + deletedAt.hashCode()
        return result
    }
    override fun toString(): String {
        return "FormSectionRecord(id=$id, name=$name, ordinal=$ordinal, minValues=$minValues, maxValues=$maxValues, formSectionId=$formSectionId, formTemplateSectionRecordId=$formTemplateSectionRecordId, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }
}
