/*
 * A single query for whether filtering is in effect, shared by the filter view interfaces.
 */
package app.filter

interface Filterable2 {
    fun isFiltering(): Boolean
}
