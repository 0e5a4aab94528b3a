/*
 * Named property with an optional value and an optional integer list.
 */
package net.cydalio.models

data class Property(
    val name: String = "Name",
    val value: String?,
    val properties: List<Int>?

) {
    /**
     * True for any non-null list, even an empty one; null means a simple property.
     */
    val isComplexType: Boolean
        get() = properties != null
}
