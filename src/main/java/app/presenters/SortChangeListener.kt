/*
 * Callback contract notified with the chosen SortSubmittalsBy when the sort changes.
 */
package app.presenters

import net.cydalio.app.lib.SortSubmittalsBy

interface SortChangeListener {
    fun onSortChanged(by: SortSubmittalsBy)
}
