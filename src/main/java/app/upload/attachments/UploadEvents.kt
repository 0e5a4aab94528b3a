/*
 * Events raised during an upload: attachments already uploaded and dialogs to display.
 */
package app.upload.attachments

import app.compose.helpers.ImmutableList
import app.dialog3.DialogHandle

interface UploadEvents {
    fun onAlreadyUploaded(alreadyUploadedAttachments: ImmutableList<String>)
    fun showDialog(dialog: DialogHandle)
}
