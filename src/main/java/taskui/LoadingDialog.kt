package taskui

import android.content.Context
import app.dialog.ProgressDialogs
import app.dialog3.DialogHandle

/** The spinner dialog a screen shows while a task action runs. */
object LoadingDialog {

    /** What a view offers to those that run long actions: it shows the dialog and returns it for dismissal. */
    interface Host {
        fun showProgressDialog(): DialogHandle
    }

    fun create(context: Context): DialogHandle = ProgressDialogs.createProgressDialog(context, cancelable = false).dialog
}
