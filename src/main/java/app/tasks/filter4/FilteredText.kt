/*
 * Holds a filter text value and whether it is still the default.
 */
package app.tasks.filter4

data class FilteredText(
    val value:     String  = "",
    val isDefault: Boolean = true,
)
