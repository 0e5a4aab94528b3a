/*
 * One filterable category: an optional id, its label and a handle.
 */
package app.category.filter

import java.util.UUID

data class Category(
    val id: UUID?,
    val category: String,
    val handle: String = ""
)
