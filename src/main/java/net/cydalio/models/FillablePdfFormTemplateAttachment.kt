/*
 * Holds the same thirteen fields as FillablePdfFormAttachment, but in a plain class whose equals,
 * hashCode and toString are hand-written in the shape a data class would generate. Equality and
 * hashing cover every constructor property, so instances with the same values compare equal and
 * hash alike. Unlike the data class, there is no copy or componentN. Being a separate type, an
 * instance never equals a FillablePdfFormAttachment even when all fields match.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Copy of [FillablePdfFormAttachment].
 */
class FillablePdfFormTemplateAttachment(override val id: UUID,
                                         override val creatorUserId: Long,
                                         override val lastEditorUserId: Long,
                                         override val projectId: UUID,
                                         val resolvedConflict: Boolean,
                                         override val createdAt: DateTime?, override val updatedAt: DateTime?, override val deviceCreatedAt: DateTime, override val deviceUpdatedAt: DateTime, override val deletedAt: DateTime?,
                                         override val name: String,
                                         val fileSize: Long?,
                                         override val fileUrl: String
) : FillablePdfResource {

    override fun equals(o: kotlin.Any?): Boolean {
        if (this === o) return true
        // The is-check rejects null and every other type, and smart-casts o so the field
        // comparisons below need no explicit cast.
        if (o !is FillablePdfFormTemplateAttachment) return false

        val that = o

        // Fields are compared with ==, so two null timestamps or fileSizes count as equal and null
        // against a value as unequal; joda DateTime equality also compares chronology, so the same
        // instant in different zones differs.
        if (this.id != that.id) return false
        if (this.creatorUserId != that.creatorUserId) return false
        if (this.lastEditorUserId != that.lastEditorUserId) return false
        if (this.projectId != that.projectId) return false
        if (this.resolvedConflict != that.resolvedConflict) return false
        if (this.createdAt != that.createdAt) return false
        if (this.updatedAt != that.updatedAt) return false
        if (this.deviceCreatedAt != that.deviceCreatedAt) return false
        if (this.deviceUpdatedAt != that.deviceUpdatedAt) return false
        if (this.deletedAt != that.deletedAt) return false
        if (this.name != that.name) return false
        if (this.fileSize != that.fileSize) return false
        if (this.fileUrl != that.fileUrl) return false

        return true
    }

    override fun hashCode(): Int{
        // Folds fields in the same order as equals with multiplier 31, letting Int overflow wrap;
        // e.g. id hashing to 1 and creatorUserId 2 gives 31*1+2=33 before lastEditorUserId is
        // added.
        var result = id.hashCode()
        result = 31 * result + creatorUserId.hashCode()
        result = 31 * result + lastEditorUserId.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + resolvedConflict.hashCode()
        // A null nullable field contributes 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + deviceCreatedAt.hashCode()
        result = 31 * result + deviceUpdatedAt.hashCode()
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + fileUrl.hashCode()
        return result
    }

    override fun toString(): String {
        // String concatenation prints absent timestamps or fileSize as "null".
        return "FillablePdfFormTemplateAttachment(" +
                "id=" + id +
                ", creatorUserId=" + creatorUserId +
                ", lastEditorUserId=" + lastEditorUserId +
                ", projectId=" + projectId +
                ", resolvedConflict=" + resolvedConflict +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", deviceCreatedAt=" + deviceCreatedAt +
                ", deviceUpdatedAt=" + deviceUpdatedAt +
                ", deletedAt=" + deletedAt +
                ", name=" + name +
                ", fileSize=" + fileSize +
                ", fileUrl=" + fileUrl +
                ")"
    }
}
