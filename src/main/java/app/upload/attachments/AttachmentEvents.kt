/*
 * Callback contract for receiving a chosen attachment or a dismissal.
 */
package app.upload.attachments

import net.cydalio.models.Attachment

interface AttachmentEvents {
    fun onAttachment(attachment: Attachment)
    fun onDismiss()
}
