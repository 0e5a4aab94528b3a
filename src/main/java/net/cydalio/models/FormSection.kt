/*
 * Models one section of a form, linked to its form and to a template section, ordered by ordinal
 * and carrying the project, author and timestamp fields of ProjectResource. equals, hashCode and
 * toString are written out by hand over all fourteen properties, so each must be updated when a
 * property is added.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class FormSection(
        override val id: UUID,
        val name: String,
        val description: String?,
        val ordinal: Int,
        val formId: UUID,
        val formTemplateSectionId: UUID,
        override val projectId: UUID,
        override val creatorUserId: Long,
        override val lastEditorUserId: Long,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?) : ProjectResource<UUID> {

    /**
     * Every property counts, audit timestamps included, so the same section reloaded after an edit
     * with a new updatedAt is no longer equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FormSection) return false

        // The is check above already guarantees o is a FormSection, so the non-null assertion
        // below cannot fail.
        val that = o as FormSection?

        if (id != that!!.id) return false
        if (name != that.name) return false
        if (description != that.description) return false
        if (ordinal != that.ordinal) return false
        if (formId != that.formId) return false
        if (formTemplateSectionId != that.formTemplateSectionId) return false
        if (projectId != that.projectId) return false
        if (creatorUserId != that.creatorUserId) return false
        if (lastEditorUserId != that.lastEditorUserId) return false
        if (createdAt != that.createdAt) return false
        if (updatedAt != that.updatedAt) return false
        if (deviceCreatedAt != that.deviceCreatedAt) return false
        if (deviceUpdatedAt != that.deviceUpdatedAt) return false
        return if (deletedAt != that.deletedAt) false else true

    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // A null field adds 0, so two sections that both lack a description hash alike, matching
        // equals, which treats them as equal.
        result = 31 * result + (description?.hashCode() ?: 0)
        // An Int hashes to itself, so ordinal 3 adds 3 before the next multiply by 31.
        result = 31 * result + ordinal.hashCode()
        result = 31 * result + formId.hashCode()
        result = 31 * result + formTemplateSectionId.hashCode()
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

    override fun toString(): String {
        return "FormSection(id=$id, name=$name, description=$description, ordinal=$ordinal, formId=$formId, formTemplateSectionId=$formTemplateSectionId, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }
}
