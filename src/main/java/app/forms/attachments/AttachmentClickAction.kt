/*
 * Binds one attachment to a callback as a no-argument function, so calling it hands that
 * attachment over.
 */
package app.forms.attachments

import net.cydalio.models.lib.RecordInputValue

internal class AttachmentClickAction(
    private val callback: ((RecordInputValue.Attachment) -> Unit),
    private val attachment: RecordInputValue.Attachment,
) : () -> Unit {
    override fun invoke() {
        callback(attachment)
    }
}
