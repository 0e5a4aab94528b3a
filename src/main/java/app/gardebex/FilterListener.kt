/*
 * Reports a chosen filter as a TeamType plus its name string.
 */
package app.gardebex

import app.cydalio.view.TeamType

interface FilterListener {
    fun onFilterSelected(filterItemInfo: TeamType, filterName: String)
}
