package dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.dialog.input.TextInputDialog
import app.dialog2.runOnCancel
import app.dialog2.runOnDismiss
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import app.dialog3.DialogHandle
import net.cydalio.app.R

/**
 * A text prompt: one field with the given title as its hint, input flags and length bounds (0 = no bound).
 * Confirmed text goes to onTextEntered; cancel (button, back key, touch outside) to onCancelled.
 */
object PromptDialog2 {

    fun interface PromptCallback {
        fun onTextEntered(text: String)

        fun onCancelled() {}
    }

    fun showPrompt(
        context: Context,
        title: String,
        initialText: String? = null,
        bigHint: Boolean = false,
        inputType: List<Int> = emptyList(),
        minLength: Int = 0,
        maxLength: Int = 0,
        onDismiss: (() -> Unit)? = null,
        callback: PromptCallback
    ): DialogHandle {
        val view = LayoutInflater.from(context).inflate(R.layout.fw_dialog_text_prompt, null, false) as ViewGroup
        val handle = AlertDialog.Builder(context)
            .setView(view)
            .create()
            .withAdjustPan()
            .wrapController()
            .runOnCancel { callback.onCancelled() }
            .runOnDismiss(onDismiss?.let { Runnable(it) })

        TextInputDialog(view, initialText, inputType, bigHint, title, minLength, maxLength,
            object : TextInputDialog.TextInputCallback {
                override fun onCancel() {
                    handle.cancel()
                }

                override fun onConfirm(text: String) {
                    callback.onTextEntered(text)
                    handle.dismiss()
                }
            })
        return handle
    }
}
