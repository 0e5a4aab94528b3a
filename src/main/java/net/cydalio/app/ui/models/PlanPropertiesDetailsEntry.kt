package net.cydalio.app.ui.models

/**
 * Represents a single meta-data entry for a plan properties.
 */
class PlanPropertiesDetailsEntry(
    /** The title of the field (e.g. 'Name' for a plan's name).  */
    val name: String,
    /** The value of the field. Null means there is no value to display. */
    val value: String?,
    /** Specifies the type (i.e. whether it is name or description) of this field. */
    val type: Type
) {

    /**
     * The type of meta-data info the view model represents.
     */
    enum class Type {
        /** Represents the sheet/plan's name.  */
        NAME,
        /** Represents the sheet/plan's description.  */
        DESCRIPTION
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (other !is PlanPropertiesDetailsEntry) { return false }
        // All three fields take part, so two entries with the same name but different values are
        // not equal.
        return other.name == name && other.value == value && other.type == type
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual factor of 31, using the same fields as equals. A null
        // value counts as 0.
        var result: Int = name.hashCode()
        result = result * 31 + (value?.hashCode() ?: 0)
        result = result * 31 + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanPropertiesDetailsEntry(name=$name, value=$value, type=$type)"
    }
}
