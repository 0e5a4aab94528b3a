/*
 * Receives presenter output for the People tab: the invitation count, the full item list, and the
 * filter to apply to it.
 */
package app.projectusers

import adapter.AdapterItem
import androidx.annotation.UiThread
import net.cydalio.app.ui.adapters.lib.filter.Filter
import app.presenter.View2

interface ProjectUsersView : View2 {

  @UiThread
  fun showInvitesSentCount(noOfInvitesSent: Int)

  @UiThread
  fun showAdapterItems(adapterItems: List<AdapterItem<*>>)

  /**
   * Applies the filter to the shown items.
   */
  @UiThread
  fun applyFilter(filter: Filter)
}
