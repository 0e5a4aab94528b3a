/*
 * The categories on show, plus the ids currently chosen among them.
 */
package app.category.filter

import java.util.UUID

data class CategoryFilter(
    val displayedCategories: List<Category> = listOf(),
    val selectedIds: Set<UUID?> = setOf()
)
