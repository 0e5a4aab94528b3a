package app.upload

import com.dralalin.android.Selection
import net.cydalio.filestack.models.FilestackFileUploadFailInfo
import java.lang.ref.WeakReference

/**
 * Process-wide holder of upload state, with one listener at a time held weakly so a finished
 * screen can still be collected.
 */
object UploadTracker {
    interface UploadListener {
        /**
         * Called on every upload event (successful upload, failed upload, selection change, callback registration).
         *
         * [allUploads] holds the Selection objects passed to [setSelections].
         *
         * [successfulUploads] binds each uploaded file's [SelectionInfo.fileUrl] to its [SelectionInfo.selection].
         * [failedUploads] holds a [FilestackFileUploadFailInfo] with the failure reason for each failed Selection.
         */
        fun onUploadsChanged(allUploads: List<Selection>, successfulUploads: List<SelectionInfo>, failedUploads: List<FilestackFileUploadFailInfo>)
    }

    data class SelectionInfo(val fileUrl: String,
                             val selection: Selection
    )

    /**
     * A cleared reference makes every notification a no-op until setCallback is called again.
     */
    private var callbackRef: WeakReference<UploadListener>? = null
    private val failedUploads = ArrayList<FilestackFileUploadFailInfo>()
    private val successfulUploads = ArrayList<SelectionInfo>()
    private val selections = ArrayList<Selection>()

    private fun containsSelection(selection: Selection): Boolean {
        // The isEmpty check is redundant with any, which returns false on an empty list.
        return !selections.isEmpty() && selections.any { it == selection }
    }

    /**
     * Ignored unless [selection] is one of the current selections.
     */
    fun addFailedUpload(selection: Selection, reason : FilestackFileUploadFailInfo.FailureReason) {
        if (containsSelection(selection)) {
            failedUploads.add(FilestackFileUploadFailInfo(reason, selection))
            notifyListener()
        }
    }

    /**
     * Ignored unless [selection] is one of the current selections.
     */
    fun addSuccessfulUpload(fileUrl: String, selection: Selection) {
        if (containsSelection(selection)) {
            // Duplicates are judged by fileUrl only, so the same selection with a new URL is
            // recorded again.
            if (!successfulUploads.isEmpty()) {
                // prevent duplicates
                if (successfulUploads.any { it.fileUrl == fileUrl }) return
            }

            // No listener call is made for a duplicate, because the early return above skips it.
            successfulUploads.add(SelectionInfo(fileUrl, selection))
            notifyListener()
        }
    }

    fun setSelections(files: List<Selection>) {
        // Replacing the selections leaves earlier successes and failures in place, even ones for
        // selections no longer tracked.
        selections.clear()
        selections.addAll(files)
        notifyListener()
    }

    private fun notifyListener() {
        // The live internal lists are passed, so a listener that keeps them sees later changes.
        callbackRef?.let {
            it.get()?.let { listener ->
                listener.onUploadsChanged(selections, successfulUploads, failedUploads)
            }
        }
    }

    /**
     * Registers the listener and notifies it right away, optionally clearing the tracked uploads first.
     */
    fun setCallback(callbackWr: WeakReference<UploadListener>, resetUploadStatus: Boolean) {
        if (resetUploadStatus) {
            selections.clear()
            successfulUploads.clear()
            failedUploads.clear()
        }

        // Registration notifies at once, so a new screen gets the current state without waiting
        // for the next event.
        callbackRef = callbackWr
        notifyListener()
    }
}
