/*
 * Holds one input entry of a form section record as an immutable project resource. It is linked to
 * its parent through formSectionRecordId and to its template through
 * formTemplateSectionRecordInputId. Its equals, hashCode and toString cover the same twenty
 * constructor properties, so equality is by full content rather than by id, and it includes the
 * timestamps and the optional expression fields. A companion extension turns a list of these
 * inputs into a lookup from id to ordinal.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormInputKind

import org.joda.time.DateTime

class FormSectionRecordInput(
    override val id: UUID,
    val ordinal: Int,
    val minValues: Int,
    val maxValues: Int,
    val kind: FormInputKind,
    val formDataTypeId: UUID?,
    val entityType: FormInputEntityType?,
    val formSectionRecordId: UUID,
    val formTemplateSectionRecordInputId: UUID,
    val defaultEntityId: UUID?,
    val expression: String?,
    val summaryExpression: String?,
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
     * Checks identity first as a shortcut, then the type, then each property with !=. For the
     * nullable ids, enums and strings, != treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormSectionRecordInput) return false
        if (id != other.id) return false
        if (ordinal != other.ordinal) return false
        if (minValues != other.minValues) return false
        if (maxValues != other.maxValues) return false
        if (kind != other.kind) return false
        if (formDataTypeId != other.formDataTypeId) return false
        if (entityType != other.entityType) return false
        if (formSectionRecordId != other.formSectionRecordId) return false
        if (formTemplateSectionRecordInputId != other.formTemplateSectionRecordInputId) return false
        if (defaultEntityId != other.defaultEntityId) return false
        if (expression != other.expression) return false
        if (summaryExpression != other.summaryExpression) return false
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
     * Uses the same 31-based fold over the same fields as equals. Nullable fields such as
     * formDataTypeId, entityType, defaultEntityId and the two expressions add 0 when null. Any new
     * property must be added here and in equals together, or equal inputs could hash differently.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + ordinal
        result = 31 * result + minValues
        result = 31 * result + maxValues
        result = 31 * result + kind.hashCode()
        result = 31 * result + formDataTypeId.hashCode()
        result = 31 * result + entityType.hashCode()
        result = 31 * result + formSectionRecordId.hashCode()
        result = 31 * result + formTemplateSectionRecordInputId.hashCode()
        result = 31 * result + defaultEntityId.hashCode()
        result = 31 * result + expression.hashCode()
        result = 31 * result + summaryExpression.hashCode()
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
        return "FormSectionRecordInput(id=$id, ordinal=$ordinal, minValues=$minValues, maxValues=$maxValues, kind=$kind, formDataTypeId=$formDataTypeId, entityType=$entityType, formSectionRecordId=$formSectionRecordId, formTemplateSectionRecordInputId=$formTemplateSectionRecordInputId, defaultEntityId=$defaultEntityId, expression=$expression, summaryExpression=$summaryExpression, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }

    /**
     * Because the extension is declared inside the companion, it can be called only where the
     * companion's scope is available. That means after importing it by name, or inside
     * with(FormSectionRecordInput) { ... }.
     */
    companion object {
        /**
         * Maps each input's id to its ordinal with associateBy and keeps the list's key order. An
         * empty list gives an empty map. On duplicate ids the later element's ordinal wins, so ids
         * A→2, B→0, A→5 yield {A=5, B=0}.
         */
        fun List<FormSectionRecordInput>.buildIdToOrdinalMap(): Map<UUID, Int> {
            return this.associateBy({ it.id }, {it.ordinal})
        }
    }
}
