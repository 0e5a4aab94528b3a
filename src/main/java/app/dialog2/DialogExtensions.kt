/*
 * Helpers that tune dialogs. The AlertDialog helpers change the window at once. The DialogHandle
 * helpers add listeners that act later, on show, cancel or dismiss, and return the same handle so
 * calls can be chained.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import net.cydalio.themes.R

/**
 * The soft input mode is set in onShow, so it applies each time the dialog is shown.
 */
fun DialogHandle.withAdjustResize(): DialogHandle = apply {
  addListener(object : DialogHandle.Listener {
    override fun onShow(dialog: Dialog) {
      dialog.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }
  })
}

fun AlertDialog.withAdjustPan(): AlertDialog = apply {
  window?.setSoftInputMode(SOFT_INPUT_STATE_VISIBLE)
}

/**
 * Calls create() before wrapping, so each call wraps a new dialog.
 */
fun AlertDialog.Builder.createController(): DialogHandle = DialogControllerFactory.createController(this.create())

fun AlertDialog.wrapController(): DialogHandle = DialogControllerFactory.createController(this)

fun DialogHandle.withClearedWindowFlags(): DialogHandle = apply {
  addListener(object : DialogHandle.Listener {
    override fun onShow(dialog: Dialog) {
      dialog.window?.clearFlags(FLAG_ALT_FOCUSABLE_IM or FLAG_NOT_FOCUSABLE)
    }
  })
}

/**
 * Makes the background of the dialog window transparent.
 */
fun AlertDialog.withTransparentBackground(): AlertDialog = apply {
  window?.setBackgroundDrawable(ColorDrawable(0))
}

/**
 * With a null runnable no listener is added and the handle comes back unchanged. Otherwise the
 * runnable runs on cancel only.
 */
fun DialogHandle.runOnCancel(runnable: Runnable?): DialogHandle = runnable?.let {
  addListener(object : DialogHandle.Listener {
    override fun onCancel() {
      runnable.run()
    }
  })
  this
} ?: this

/**
 * The same runnable runs on both dismiss and cancel, so if one close reports both events it runs
 * twice.
 */
fun DialogHandle.runOnDismiss(runnable: Runnable?): DialogHandle = runnable?.let {
  addListener(object : DialogHandle.Listener {
    override fun onDismiss() {
      runnable.run()
    }

    override fun onCancel() {
      runnable.run()
    }
  })
  this
} ?: this

/**
 * Get the identifier of the material dialog theme from the current theme, falling back to the
 * light material dialog theme
 */
fun Context.getMaterialDialogTheme(): Int {
  with(TypedValue()) {
    // resolveAttribute returns false when the theme lacks the attribute, and then the fixed light
    // style is used instead of resourceId.
    return when (theme.resolveAttribute(R.attr.fwMaterialDialogTheme, this, true)) {
      true -> resourceId
      false -> R.style.FwAppAlertMaterialDialogTheme_Light
    }
  }
}
