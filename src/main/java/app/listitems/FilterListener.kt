package app.listitems

import net.cydalio.app.ui.adapters.lib.filter.Filter

/**
 * Notified whenever the active list filter changes.
 */
interface FilterListener {
    fun onFilterChanged(filter: Filter)
}
