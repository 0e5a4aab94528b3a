/*
 * Pairs a sort option with its display name and selection flag.
 */
package net.cydalio.app.lib

data class SortEntry(val sortBy: SortOption, val name: String, val isSelected: Boolean)
