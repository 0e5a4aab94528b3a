/*
 * Relays the selected RFI and the loaded project users to the view, and keeps the last one of each
 * in fields. The load-start, load-failure, error and cancel callbacks do nothing, so after any of
 * them the view keeps showing what it last received. The view is updated before each field is
 * stored.
 */
package app.presenters

import app.callbacks.FatRfiListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.FatRfiPresenter.FatRfiView
import app.projectusers.ProjectUsersListener
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfi

class FatRfiPresenter(view: FatRfiView): BasePresenter<FatRfiView>(view), FatRfiListener, ProjectUsersListener {

  private var fatRfi: FatRfi? = null
  private var pmManagers: Collection<FatProjectUser>? = null

  override fun onLoadStarted() {
  }

  override fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>) {
    view.showPmManagers(fatProjectsUsers)
    this.pmManagers = fatProjectsUsers
  }

  override fun onLoadFailed() {
  }

  fun onComplete11() {
  }

  override fun onError(throwable: Throwable) {
  }

  override fun onFatRfiSelected(fatRfi: FatRfi) {
    view.showFatRfi(fatRfi)
    this.fatRfi = fatRfi
  }

  override fun onCancel() {
  }



  interface FatRfiView: View2 {
    fun showPmManagers(pmManagers: Collection<FatProjectUser>)
    fun showFatRfi(fatRfi: FatRfi)
  }
}
