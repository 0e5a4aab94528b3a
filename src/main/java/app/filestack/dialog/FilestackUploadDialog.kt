/*
 * Shows a non-cancelable dialog that lists upload progress and, once every upload has finished,
 * lets the user confirm or cancel. create4 inflates the layout and builds the AlertDialog, and the
 * constructor's init shows it at once. An upload tracker then calls onUploadsChanged repeatedly.
 * Each call rebuilds the status list, and once no entry is still uploading it reveals confirm,
 * checks names against attachments already uploaded and toasts size or extension failures. Confirm
 * turns the successful uploads into FilestackFileInfo for the callback, cancel only notifies it,
 * and closing is left to dismiss.
 */
package app.filestack.dialog

import upload.UploadStatusAdapter
import upload.UploadStatusAdapter.FileUploadData
import upload.UploadStatusAdapter.UploadStatus
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralalin.android.Selection
import app.filestack.model.FilestackFileInfo
import net.cydalio.filestack.R
import net.cydalio.filestack.models.FilestackFileUploadFailInfo
import app.upload.UploadTracker.UploadListener
import app.upload.UploadTracker.SelectionInfo
import app.upload.makeGone
import app.upload.makeInvisible
import app.upload.makeVisible

/**
 * Shows the progress of Filestack uploads in a dialog and reports the user's choice
 * through [DialogCallbacks].
 */
@SuppressLint("InflateParams")
class FilestackUploadDialog private constructor(
    private val context: Context,
    private val rootView: ViewGroup,
    private val dialog: AlertDialog,
    private val callback: DialogCallbacks,
    private val attachmentsAlreadyUploaded: List<String>,
    private val acceptLargeFiles: Boolean
) : UploadListener {
    private val adapter = UploadStatusAdapter(context)
    /**
     * These lookups run during construction, and assigning a missing view to a non-null type
     * throws, so the inflated layout must contain all four ids.
     */
    private val filesView: RecyclerView = rootView.findViewById(R.id.filestack_files_view)
    private val messagesView: TextView = rootView.findViewById(R.id.filestack_messages_tv)
    private val positiveButton: Button = rootView.findViewById(R.id.positive_button)
    private val negativeButton: Button = rootView.findViewById(R.id.negative_button)


    init {
        rootView.findViewById<View>(R.id.buttons_container).makeVisible()
        dialog.setTitle(R.string.fw_uploading)
        filesView.layoutManager = LinearLayoutManager(context)
        filesView.itemAnimator = DefaultItemAnimator()
        filesView.adapter = adapter
        positiveButton.makeInvisible()
        //Confirm stays hidden until all uploads have finished
        positiveButton.text = getStringRes(R.string.fw_confirm)
        negativeButton.makeVisible()
        negativeButton.text = getStringRes(R.string.fw_cancel)
        negativeButton.setOnClickListener { onCancelClick(it) }
        // Shown from init, so the dialog returned by create4 is already visible.
        dialog.show()
    }

    /**
     * Cancel only notifies the callback; the dialog stays open until dismiss is called.
     */
    private fun onCancelClick(view: View) {
        callback.onCancel()

    }

    private fun getStringRes(strResId: Int): String {
        return context.getString(strResId)
    }

    /**
     * Marks each file as a replacement when its name is in duplicates. With duplicates {a.pdf} and
     * successes a.pdf and b.png, the flags are true and false. A null uri becomes a null string.
     */
    private fun onConfirmClick(successfulUploads: List<SelectionInfo>, duplicates: Set<String>, view: View) {
        val files = ArrayList<FilestackFileInfo>(successfulUploads.size)
        for (uploadedFile in successfulUploads) {
            val fileInfo = FilestackFileInfo(
                uploadedFile.fileUrl,
                uploadedFile.selection.name,
                if (uploadedFile.selection.uri != null) uploadedFile.selection.uri.toString() else null,
                uploadedFile.selection.mimeType,
                duplicates.contains(uploadedFile.selection.name)
            )
            files.add(fileInfo)
        }
        callback.onUploadsConfirmed(files)

    }


    override fun onUploadsChanged(
        allUploads: List<Selection>,
        successfulUploads: List<SelectionInfo>,
        failedUploads: List<FilestackFileUploadFailInfo>
    ) {
        val items = ArrayList<FileUploadData>(allUploads.size)
        for (selection in allUploads) {
            //First check whether this one has failed..
            val failedUpload: FilestackFileUploadFailInfo? = failedUploads.firstOrNull { it.selection == selection }
            // Success is checked first, so a selection listed as both successful and failed shows
            // Done; one in neither list shows Uploading.
            val status = if (successfulUploads.any { it.selection == selection }) {
                UploadStatus.Done
            }  // Now is the fall back -- Failed or Pending
            else if (failedUpload != null) {
                UploadStatus.Failure(failedUpload.failureReason)
            } else {
                UploadStatus.Uploading
            }
            items.add(FileUploadData(status, selection))
        }
        // The adapter is refreshed on every call, even while uploads are still pending.
        adapter.setFileUploads(items)

        // Wait until every upload has either succeeded or failed
        if (items.any { it.uploadStatus == UploadStatus.Uploading }) {
            return
        }

        val fileNames = items.map { it.selection.name }
        // Names from failed uploads also count here; intersect returns a Set, so a repeated name
        // appears once.
        val duplicates = attachmentsAlreadyUploaded.intersect(fileNames)


        val hasDuplicates = duplicates.isNotEmpty()
        // When any name clashes, the file list is replaced by a replacement warning, and confirm
        // then flags those files.
        if (hasDuplicates) {
            //change title for confirmation alert dialog
            dialog.setTitle(getStringRes(R.string.fw_file_replacement_title))
            //show message and hide file list
            messagesView.text = getStringRes(R.string.fw_file_replacement_msg)
            messagesView.makeVisible()
            filesView.makeGone()
        } else {
            dialog.setTitle(getStringRes(R.string.fw_uploads))
        }

        positiveButton.makeVisible()
        // The listener is set again on each finished update and captures this call's lists, so
        // confirm sends the latest results.
        positiveButton.setOnClickListener { onConfirmClick(successfulUploads, duplicates, view = it) }

        //Show a toast for each failed upload
        for (info in failedUploads) {
            val failReason = info.failureReason
            // Only size and extension failures get a toast; other reasons appear only as a Failure
            // row in the list. The size message is formatted with 200 when acceptLargeFiles is
            // true, otherwise 50.
            if (FilestackFileUploadFailInfo.FailureReason.FILE_SIZE_EXCEEDED == failReason) {
                Toast.makeText(
                    context,
                    String.format(context.getString(R.string.fw_file_size_exceeded), if (acceptLargeFiles) 200 else 50),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else if (FilestackFileUploadFailInfo.FailureReason.INVALID_EXTENSION == failReason) {
                Toast.makeText(
                    context,
                    String.format(context.getString(R.string.fw_file_invalid_extension), info.selection.name),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    /**
     * Neither button handler here closes the dialog, and it cannot be cancelled by back press or
     * outside touch, so this is the only close path.
     */
    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * onCancel fires from the cancel button; onUploadsConfirmed gets one entry per successful
     * upload when confirm is pressed.
     */
    interface DialogCallbacks {
        fun onCancel()
        fun onUploadsConfirmed(successfulUploads: List<FilestackFileInfo>)
    }

    companion object {
        /**
         * Inflates with a null parent, which is what the suppressed InflateParams lint covers. It
         * builds a dialog that back press and outside touches cannot cancel.
         */
        fun create4(
            context: Context,
            callback: DialogCallbacks,
            attachmentsAlreadyUploaded: List<String>,
            acceptLargeFiles: Boolean
        ): FilestackUploadDialog {

            val rootView = LayoutInflater.from(context)
                .inflate(R.layout.filestack_upload_view, null, false) as ViewGroup
            val dialog = AlertDialog.Builder(context)
                .setView(rootView)
                .setCancelable(false)
                .create()
            return FilestackUploadDialog(context, rootView, dialog, callback, attachmentsAlreadyUploaded, acceptLargeFiles)
        }
    }

}
