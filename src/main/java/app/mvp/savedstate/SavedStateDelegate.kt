/*
 * Carries a presenter's view state through Bundle save and restore. A restore that arrives before
 * any presenter is attached is kept, then applied by attachPresenter. The presenter is started
 * only once it is attached and onStart has run, in either order.
 */
package app.mvp.savedstate

import android.os.Bundle
import app.presenter.Presenter
import net.cydalio.app.ui.mvpViews.BaseMvpView

class SavedStateDelegate {

  private var presenter: Presenter<*>? = null

  private var pendingState: Bundle? = null

  private var attached = false

  private fun notifyPresenterIfAttached() {
    // attachPresenter and onStart both call this, so start runs again on every later call while
    // both conditions hold.
    if (attached) presenter?.also { it.start(); (it.view as? BaseMvpView)?.onActivated() }
  }

  /**
   * Returns the view's isReady result, or false when there is no presenter or view.
   */
  fun isViewFinishing(): Boolean {
    presenter?.also { presenter ->
      presenter.view?.also { view ->
        return view.isReady()
      }
    }
    return false
  }

  fun restoreState(savedState: Bundle) {
    presenter?.also { presenter ->
      (presenter.view as? SavedStateView)?.also { view ->
        savedState.getBundle(savedStateKey)?.also { view.restoreState(it) }
      }
    } ?: run {
      // No presenter yet: keep the state until one is attached.
      pendingState = savedState.getBundle(savedStateKey)
    }
  }

  fun saveState(bundle: Bundle) {
    (presenter?.view as? SavedStateView)?.also { view ->
      bundle.putBundle(savedStateKey, view.savedState)
    }
  }

  fun attachPresenter(presenter: Presenter<*>) {
    // The kept state is applied before the presenter is stored and started, and it is used at most
    // once.
    pendingState?.also { savedState ->
      (presenter.view as? SavedStateView)?.restoreState(savedState)
      pendingState = null
    }
    this.presenter = presenter
    notifyPresenterIfAttached()
  }

  fun onStart() {
    attached = true
    notifyPresenterIfAttached()
  }

  fun detachPresenter() {
    attached = false
    presenter?.stop()
    presenter?.view?.invalidate2()
    presenter = null
  }

  companion object {

    private val className = SavedStateDelegate::class.java.canonicalName

    /**
     * The class name prefix keeps this entry apart from other keys in the shared Bundle.
     */
    private val savedStateKey = "$className.mvp_saved_state_key"

  }

}
