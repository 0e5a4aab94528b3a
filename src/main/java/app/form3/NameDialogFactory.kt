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

  @CheckResult
  fun createNameDialog(
    context: Context,
    callback: NameDialogListener
  ): DialogHandle {
    val ui = AddSignatureView()
    val dialog = AlertDialog.Builder(
      context,
      DialogViewFactory.getSignatureDialogTheme(context)
    )
      .setTitle(R.string.fw_type_your_name)
      .setView(ui.createView(context))
      .create()
      .withAdjustPan()

    RxTextView.textChanges(ui.nameInput).subscribe { charSequence: CharSequence? ->
      ui.nextButton.isEnabled = charSequence != null && charSequence.isNotEmpty()
    }

    ui.nameInput.requestFocus()

    // Next stays disabled until the watcher above sees non-empty text. Outside taps are ignored.
    dialog.setCanceledOnTouchOutside(false)
    ui.nextButton.isEnabled = false
    ui.nextButton.setOnClickListener(
      View.OnClickListener {
        // The dialog is dismissed before the name is delivered. The cancel path never calls the
        // callback.
        dialog.dismiss()
        callback.onNameEntered(ui.nameInput.text.toString())
      }
    )
    ui.cancelButton.setOnClickListener(View.OnClickListener { dialog.cancel() })

    return dialog.wrapController()
  }
}
