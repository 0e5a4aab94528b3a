/*
 * Pairs a built attachment with the upload event that syncs it.
 */
package app.markup2

import events.AttachmentSync
import net.cydalio.models.Attachment

data class AttachmentDataWithValue(
    val attachment: Attachment,
    val newDataFromUi: AttachmentSync.AttachmentUpload
)
