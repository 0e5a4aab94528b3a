/*
 * Shows list items or an empty state and reports contacts permission.
 */
package contacts

import adapter.AdapterItem
import app.presenter.View2

interface ContactSearchView : View2 {
    fun showItems(adapterItems: List<AdapterItem<*>>)

    fun showEmpty()

    fun hasPermission(): Boolean
}
