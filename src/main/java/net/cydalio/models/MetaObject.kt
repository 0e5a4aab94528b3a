/*
 * Represents a building-model element by its id, name, type string, optional parent id, attributes
 * and property set ids, and derives display and category views from the type. Equality, hashing
 * and toString use the six constructor values; storey is left out of all three.
 */
package net.cydalio.models

class MetaObject(val id: String,
                 val name: String = "Name",
                 private val type: String = "Type",
                 val parent: String?,
                 private val attributes: Map<String, Any>?,
                 val propertySetIds: List<String>?) {

    /**
     * Starts null and can only be set after construction.
     */
    var storey: MetaObject? = null
    /**
     * For example "IfcWall" becomes "Wall"; a type without the prefix is returned unchanged.
     */
    val displayType get() = type.removePrefix("Ifc")
    /**
     * True for every type except the two listed, including the default "Type".
     */
    val isClass get() = !listOf("IfcBuildingStorey", "IfcProject").contains(type)
    val isStorey get() = type == "IfcBuildingStorey"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetaObject) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (parent != other.parent) return false
        if (attributes != other.attributes) return false
        if (propertySetIds != other.propertySetIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (attributes?.hashCode() ?: 0)
        result = 31 * result + (propertySetIds?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MetaObject(id=$id, name=$name, type=$type, parent=$parent, attributes=$attributes, propertySetIds=$propertySetIds)"
    }
}
