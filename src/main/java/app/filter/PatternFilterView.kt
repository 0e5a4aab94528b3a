/*
 * A filter view that takes its search patterns as strings and can be reset.
 */
package app.filter

interface PatternFilterView : Filterable2 {
    fun setPatterns(filterPatterns: List<String>)
    fun reset()
}
