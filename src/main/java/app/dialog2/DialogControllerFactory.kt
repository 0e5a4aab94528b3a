package app.dialog2

import android.app.Dialog
import app.dialog3.DialogHandle
import app.dialog3.DialogLifecycleHost
import app.presenter.Presenter

object DialogControllerFactory {
  val instance: DialogControllerFactory get() = this

  /**
   * Given a dialog, create a DialogHandle wrapper for it
   */
  fun createController(dialog: Dialog): DialogHandle = DialogLifecycleHost(dialog)

  /**
   * Given a dialog and presenter, create a DialogHandle wrapper for it which manages presenter
   * lifecycle
   */
  fun createPresenterController(dialog: Dialog, presenter: Presenter<*>): DialogHandle =
      DialogLifecycleHost(dialog).also { controller ->
        val presenterDialogListener = PresenterDialogListener()
        // The presenter is attached before the listener is registered, so it is already present
        // when the first lifecycle callback arrives.
        presenterDialogListener.attachPresenter(presenter)
        // Every callback from this controller now drives the presenter's saved state and
        // detachment.
        controller.addListener(presenterDialogListener)
      }
}
