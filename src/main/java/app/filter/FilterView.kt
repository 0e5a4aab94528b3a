/*
 * Adds a refresh hook to Filterable2; by default refresh does nothing.
 */
package app.filter

interface FilterView : Filterable2 {
    fun refresh() {}
}
