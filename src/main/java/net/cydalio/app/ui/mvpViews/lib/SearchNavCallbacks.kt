/*
 * Reports finishing as whatever SearchNavController.handleBack returns when the saved-state view
 * asks.
 */
package net.cydalio.app.ui.mvpViews.lib

import net.cydalio.app.ui.lib.SearchNavController
import app.mvp.savedstate.SavedStateView

class SearchNavCallbacks(
  private val searchResultsNavHelper: SearchNavController
) : SavedStateView.StateCallbacks {
  override fun isFinishing(): Boolean {
    return searchResultsNavHelper.handleBack()
  }
}
