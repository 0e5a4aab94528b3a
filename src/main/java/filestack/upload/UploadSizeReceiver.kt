/*
 * Handles a broadcast describing one finished file pick and records it in UploadTracker as either
 * a successful upload with a CDN URL or a failure with a reason. Checks run in a fixed order: size
 * limit, then filename extension, then the returned handle, and the first failing check decides
 * the single recorded reason.
 */
package filestack.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.upload.UploadTracker
import com.dralalin.FileLink
import com.dralalin.android.Selection
import filestack.upload.validate.FileExtensionFilter
import net.cydalio.filestack.models.FilestackFileUploadFailInfo

class UploadSizeReceiver(private val acceptLargeFiles: Boolean) : BroadcastReceiver() {
    companion object

    /**
     * A handle that is null, empty or the literal text "null" counts as missing.
     */
    private fun isBlankHandle(fileLink: FileLink) =
        fileLink.handle.isNullOrEmpty() || fileLink.handle == "null"

    override fun onReceive(context: Context, intent: Intent) {
        val selection = intent.getParcelableExtra("selection") as Selection?
        selection ?: return
        val fileLink = intent.getSerializableExtra("fileLink") as FileLink?

        val maxFileSize = if (acceptLargeFiles) {
            209715200 // 200 MB
        } else {
            52428800 // 50 MB
        }

        if (selection.size > maxFileSize) {
            UploadTracker.addFailedUpload(
                selection,
                FilestackFileUploadFailInfo.FailureReason.FILE_SIZE_EXCEEDED
            )
            return
        }

        val isFileNameAllowed = FileExtensionFilter.isAllowedFilename(selection.name)
        if (!isFileNameAllowed) {
            UploadTracker.addFailedUpload(
                selection,
                FilestackFileUploadFailInfo.FailureReason.INVALID_EXTENSION
            )
            return
        }

        // A missing file link or blank handle is reported as a server error even though size and
        // name passed.
        if (fileLink != null && !isBlankHandle(fileLink)) {
            UploadTracker.addSuccessfulUpload(
                "https://cdn.filestackcontent.com/" + fileLink.handle,
                selection
            )
        } else {
            UploadTracker.addFailedUpload(
                selection,
                FilestackFileUploadFailInfo.FailureReason.SERVER_ERROR
            )
        }
    }
}
