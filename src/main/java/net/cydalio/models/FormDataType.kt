/*
 * Holds the definition of a project-scoped form field type: a name, optional placeholder, a kind,
 * a strictness flag, an optional unit, one nullable default slot per kind, and the creator, editor
 * and timestamp metadata required by ProjectResource. The defaultValue property reads only the
 * default slot that matches kind, and hasDefault builds on it. The equals, hashCode and toString
 * methods give value semantics over all twenty-one constructor properties. Any new property has to
 * be added to all three by hand to keep them consistent.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime
import org.joda.time.LocalDate

class FormDataType(
    override val id: UUID,
    val name: String,
    val placeholder: String?,
    val kind: Kind,
    val isStrict: Boolean,
    val defaultLongValue: Long?,
    val defaultSmallTextValue: String?,
    val defaultBigTextValue: String?,
    val defaultCheckboxValue: CheckboxState?,
    val defaultDecimalValue: String?,
    val defaultDateValue: LocalDate?,
    val defaultDateTimeValue: DateTime?,
    val unit: Unit?,
    override val projectId: UUID,
    override val creatorUserId: Long,
    override val lastEditorUserId: Long,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    override val deletedAt: DateTime?
) : ProjectResource<UUID>
{
    /**
     * UNKNOWN has no default slot of its own, so it falls into the else branch of defaultValue and
     * always yields null.
     */
    enum class Kind {
        LONG, SMALL_TEXT, BIG_TEXT, CHECKBOX, DECIMAL, DATE, DATETIME, UNKNOWN
    }

    enum class Unit {
        TEMPERATURE, CURRENCY, HOURS, LENGTH, AREA, VOLUME, MASS, UNKNOWN
    }

    /**
     * Chooses one slot by kind and ignores the others. For example, kind = DATE with
     * defaultLongValue = 5 and defaultDateValue = null gives null, because the long slot is never
     * read for DATE.
     */
    val defaultValue: Any?
        get() = when (kind) {
            Kind.LONG -> defaultLongValue
            Kind.SMALL_TEXT -> defaultSmallTextValue
            Kind.BIG_TEXT -> defaultBigTextValue
            Kind.CHECKBOX -> defaultCheckboxValue
            // The decimal default is stored and returned as a String, not as a numeric type.
            Kind.DECIMAL -> defaultDecimalValue
            Kind.DATE -> defaultDateValue
            Kind.DATETIME -> defaultDateTimeValue
            else -> null
        }

    /**
     * Follows defaultValue, so in the DATE example above it is false even though another slot
     * holds a value.
     */
    val hasDefault get() = defaultValue != null

    /**
     * Compares every property, including updatedAt, deviceUpdatedAt and deletedAt. Two snapshots
     * of the same id that differ only in an edit or delete timestamp are therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormDataType) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (placeholder != other.placeholder) return false
        if (kind != other.kind) return false
        if (isStrict != other.isStrict) return false
        if (defaultLongValue != other.defaultLongValue) return false
        if (defaultSmallTextValue != other.defaultSmallTextValue) return false
        if (defaultBigTextValue != other.defaultBigTextValue) return false
        if (defaultCheckboxValue != other.defaultCheckboxValue) return false
        if (defaultDecimalValue != other.defaultDecimalValue) return false
        if (defaultDateValue != other.defaultDateValue) return false
        if (defaultDateTimeValue != other.defaultDateTimeValue) return false
        if (unit != other.unit) return false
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
     * Folds the same properties, in the same order as equals, with the usual multiply-by-31 step.
     * A null contributes 0, so objects that are equal always hash alike. Int overflow only wraps
     * the value and does no harm.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + kind.hashCode()
        result = 31 * result + isStrict.hashCode()
        result = 31 * result + (defaultLongValue?.hashCode() ?: 0)
        result = 31 * result + (defaultSmallTextValue?.hashCode() ?: 0)
        result = 31 * result + (defaultBigTextValue?.hashCode() ?: 0)
        result = 31 * result + (defaultCheckboxValue?.hashCode() ?: 0)
        result = 31 * result + (defaultDecimalValue?.hashCode() ?: 0)
        result = 31 * result + (defaultDateValue?.hashCode() ?: 0)
        result = 31 * result + (defaultDateTimeValue?.hashCode() ?: 0)
        result = 31 * result + (unit?.hashCode() ?: 0)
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
        // Prints every property, including all default slots and not just the active one.
        return "FormDataType(id=$id, name=$name, placeholder=$placeholder, kind=$kind, isStrict=$isStrict, defaultLongValue=$defaultLongValue, defaultSmallTextValue=$defaultSmallTextValue, defaultBigTextValue=$defaultBigTextValue, defaultCheckboxValue=$defaultCheckboxValue, defaultDecimalValue=$defaultDecimalValue, defaultDateValue=$defaultDateValue, defaultDateTimeValue=$defaultDateTimeValue, unit=$unit, projectId=$projectId, creatorUserId=$creatorUserId, lastEditorUserId=$lastEditorUserId, createdAt=$createdAt, updatedAt=$updatedAt, deviceCreatedAt=$deviceCreatedAt, deviceUpdatedAt=$deviceUpdatedAt, deletedAt=$deletedAt)"
    }
}
