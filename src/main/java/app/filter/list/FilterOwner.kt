/*
 * Exposes the FilterController that a component uses to filter its list.
 */
package app.filter.list

interface FilterOwner {
    val filter: FilterController
}
