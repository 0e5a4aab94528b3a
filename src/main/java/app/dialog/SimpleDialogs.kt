/*
 * Builds a one-button informational AlertDialog from resource IDs or literal text and returns its
 * handle with onGone attached through runOnDismiss.
 */
package app.dialog

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.dialog3.DialogHandle
import app.dialog2.createController
import app.dialog2.runOnDismiss

object SimpleDialogs {

    fun createSimpleDialog(context: Context, @StringRes titleRes: Int? = null, title: CharSequence? = null, @StringRes contentRes: Int? = null, content: CharSequence? = null, @StringRes positiveButtonText: Int = android.R.string.ok, onGone: Runnable? = null): DialogHandle {
        val builder = AlertDialog.Builder(context)

        if (titleRes != null) {
            builder.setTitle(titleRes)
        }
        // When both a resource and literal text are given, the literal wins because it is set
        // second; the same holds for the message.
        if (title != null) {
            builder.setTitle(title)
        }
        if (contentRes != null) {
            builder.setMessage(contentRes)
        }
        if (content != null) {
            builder.setMessage(content)
        }

        // A null listener is enough because AlertDialog dismisses itself when one of its buttons
        // is clicked.
        builder.setPositiveButton(positiveButtonText, null)

        return createController(builder)
                .runOnDismiss(onGone)
    }

    /**
     * Kotlin-lambda form of the overload above; a null onDismiss stays null instead of becoming an
     * empty Runnable.
     */
    fun createSimpleDialog(context: Context, title: CharSequence? = null, message: CharSequence, onDismiss: (() -> Unit)? = null): DialogHandle =
            createSimpleDialog(context, title = title, content = message, onGone = onDismiss?.let { Runnable(it) })

}
