/*
 * Named group with an optional id and an optional integer list.
 */
package net.cydalio.models

data class PropertySet(
    val id: String?,
    val name: String = "Name",
    val properties: List<Int>?
)
