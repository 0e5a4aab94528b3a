/*
 * Passes dialog events to a SavedStateDelegate. Showing the dialog starts the presenter, cancel or
 * dismiss detaches it, and save and restore pass the bundle through. The presenter must be
 * attached before these events fire.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import app.dialog3.DialogHandle
import app.presenter.Presenter
import app.mvp.savedstate.SavedStateDelegate

class PresenterDialogListener : DialogHandle.Listener {
  private val lifecycleHelper = SavedStateDelegate()

  fun attachPresenter(presenter: Presenter<*>) {
    lifecycleHelper.attachPresenter(presenter)
  }

  override fun onRestoreState(bundle: Bundle) {
    super.onRestoreState(bundle)
    lifecycleHelper.restoreState(bundle)
  }

  override fun onSaveState(bundle: Bundle) {
    super.onSaveState(bundle)
    lifecycleHelper.saveState(bundle)
  }

  /**
   * Cancel and dismiss both detach, so one close may detach twice.
   */
  override fun onCancel() {
    super.onCancel()
    lifecycleHelper.detachPresenter()
  }

  override fun onDismiss() {
    super.onDismiss()
    lifecycleHelper.detachPresenter()
  }

  override fun onShow(dialog: Dialog) {
    super.onShow(dialog)
    lifecycleHelper.onStart()
  }
}
