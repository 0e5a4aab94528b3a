/*
 * Builds a name-entry dialog from an AddSignatureView inside a themed AlertDialog and returns it
 * wrapped as a DialogHandle without showing it. Next stays disabled until the name field holds
 * text. Pressing Next dismisses the dialog and then passes the typed text to the listener, while
 * Cancel cancels without calling it. Touches outside the dialog do not close it.
 */
package app.form3

import android.content.Context
import android.view.View
import androidx.annotation.CheckResult
import androidx.appcompat.app.AlertDialog
import app.dialog2.DialogViewFactory
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import app.dialog3.DialogHandle
import app.form.views.AddSignatureView
import com.jakewharton.rxbinding.widget.RxTextView
import net.cydalio.app.R

object NameDialogFactory {
  interface NameDialogListener {
    fun onNameEntered(name: String?)
  }

  /**
   * The dialog is never shown here, so the returned handle is the caller's only way to display it.
   */
  @CheckResult
  fun createNameDialog(
    context: Context,
    callback: NameDialogListener
  ): DialogHandle {
    val ui = AddSignatureView()
    val dialog = AlertDialog.Builder(
      context,
      with(DialogViewFactory) { context.getSignatureDialogTheme() }
    )
      .setTitle(R.string.fw_type_your_name)
      .setView(ui.createView(context))
      .create()
      .withAdjustPan()

    // Runs on each text change. Typing "a" enables Next, and deleting it disables Next again.
    RxTextView.textChanges(ui.name).subscribe { charSequence: CharSequence? ->
      ui.next.isEnabled = charSequence != null && charSequence.isNotEmpty()
    }

    ui.name.requestFocus()

    dialog.setCanceledOnTouchOutside(false)
    // Starts disabled so that an empty name cannot be submitted before any typing.
    ui.next.isEnabled = false
    ui.next.setOnClickListener(
      View.OnClickListener {
        // Dismisses first, then reads the field's text for the callback.
        dialog.dismiss()
        callback.onNameEntered(ui.name.text.toString())
      }
    )
    ui.cancel.setOnClickListener(View.OnClickListener { dialog.cancel() })

    return dialog.wrapController()
  }
}
