/*
 * Connects a RequestLoader's state callbacks to a blocking loading dialog. onLoading creates a
 * dialog that cannot be cancelled, keeps it, and passes it to the listener. onResult and onError
 * dismiss that dialog before they pass the outcome on. The dialog field is the only state these
 * calls share.
 */
package app.auth

import android.content.Context
import app.dialog3.DialogHandle
import app.dialog.LoadingDialogs
import app.sync2.RequestLoader

class DialogRequestHandler<DATA, RESPONSE>(
    private val context: Context,
    private val manager: RequestLoader<DATA, RESPONSE>,
    private val callback: DialogRequestListener<DATA, RESPONSE>
) : RequestLoader.Listener<DATA, RESPONSE> {

    private var dialog: DialogHandle? = null

    override fun onResult(data: DATA, response: RESPONSE) {
        dialog?.dismiss()
        callback.onSuccess(data, response)
        // The reset runs only after the listener has handled the result, and only on success.
        manager.reset()
    }

    override fun onError(throwable: Throwable) {
        dialog?.dismiss()
        callback.onFailure(throwable)
    }

    override fun onLoading() {
        val loadingDialog = LoadingDialogs.createLoadingDialog(context, makeCancellable = false)
        dialog = loadingDialog
        callback.onDialogShown(loadingDialog)
    }

    override fun onIdle() {
        // Nothing
    }

    interface DialogRequestListener<DATA, RESPONSE> {
        fun onSuccess(data: DATA, response: RESPONSE)
        fun onFailure(throwable: Throwable)
        fun onDialogShown(dialog: DialogHandle)
    }
}
