/*
 * Shows a retained dialog with the downloading file's name and a percentage that updates as a
 * download reports progress. newInstance pairs the fragment with a listener that holds it weakly;
 * the listener drops repeated values and switches to the UI thread through the activity before
 * setting the text. Callers hook in through activityCallback, run once the activity is created,
 * and dismissCallback, run on cancel and on dismiss.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.networking.DownloadProgressListener
import net.cydalio.dialog.R as DialogR
import net.cydalio.themes.R as ThemesR
import app.ui.viewext.ViewUtils

class DownloadProgressDialog : DialogFragment() {

    var activityCallback: ((Activity) -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    private var descriptionView: TextView? = null
    private var percentView: TextView? = null

    /**
     * Returns an empty string when there is no value or the fragment is detached, since getString
     * needs a context; otherwise a value such as "42" fills the format resource's placeholder.
     */
    private fun formatStatus(@StringRes baseFormatStringRes: Int, valueString: String?): String {
        return when (valueString !== null && context !== null) {
            true -> getString(baseFormatStringRes).format(valueString)
            false -> ""
        }
    }

    private fun showPercentage(percentageDownloaded: Int) {
        // Negative values, such as the -1 posted on error, leave the last shown percentage in
        // place.
        if (percentageDownloaded >= 0) {
            percentView?.text = formatStatus(ThemesR.string.fw_percent, "" + percentageDownloaded)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            activityCallback?.invoke(it)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance and its callbacks across configuration changes.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater = LayoutInflater.from(activity)
        val rootView = inflater.inflate(DialogR.layout.fw_dialog_loading, null)
        val theme = ThemesR.style.FwAppAlertDialogTheme_Light_Transparent
        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = AlertDialog.Builder(activity!!, theme).setView(rootView).create()

        // set text
        descriptionView = ViewUtils.findViewTyped(rootView, R.id.description)
        percentView = ViewUtils.findViewTyped(rootView, DialogR.id.percent)
        // If the layout lacks a description view, the dialog is returned without the file name
        // text.
        val descriptionView = descriptionView ?: return dialog
        descriptionView.text = formatStatus(R.string.fw_downloading_with_filename, arguments?.getString(FILENAME_KEY))

        return dialog
    }

    override fun onDestroyView() {
        val dialog = dialog
        // Clear the dismiss message so the retained dialog is not dismissed with the view
        dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    private class ProgressDialogListener(
            private val dialogFragmentWr: WeakReference<DownloadProgressDialog>) : Runnable, DownloadProgressListener {
        /**
         * Last value posted; starting at 0 means an initial report of 0 causes no UI update.
         */
        private var percent = 0

        override fun onComplete() {
            // Do nothing
        }

        override fun onError(errorCode: DownloadProgressListener.ErrorCode) {
            postProgress(-1)
        }

        override fun onProgress(bytesRead: Long, contentLength: Long, percentageDownloaded: Int, downloadUrl: String?) {
            postProgress(percentageDownloaded)
        }

        override fun onStart() {
            // Do nothing
        }

        private fun postProgress(percentDownloaded: Int) {
            // Skips unchanged values, so reports of 5, 5, 6 post to the UI thread only twice.
            if (percentDownloaded != this.percent) {
                this.percent = percentDownloaded

                dialogFragmentWr.get()?.let {
                    // The listener posts itself, so run shows the latest percent rather than the
                    // value at posting time.
                    it.activity?.runOnUiThread(this)
                }
            }
        }

        override fun run() {
            dialogFragmentWr.get()?.let {
                it.showPercentage(percent)
            }
        }
    }

    companion object {

        private val FILENAME_KEY = DownloadProgressDialog::class.qualifiedName + ".filename_key"

        /**
         * The caller shows the fragment and hands the listener to the download; the file name goes
         * in the arguments so it survives recreation.
         */
        fun newInstance(fileName: String?): Pair<DownloadProgressDialog, DownloadProgressListener> {
            val fragmentInstance = DownloadProgressDialog()

            val arguments = Bundle()
            arguments.putString(FILENAME_KEY, fileName)
            fragmentInstance.arguments = arguments

            return fragmentInstance to ProgressDialogListener(WeakReference(fragmentInstance))
        }
    }
}
