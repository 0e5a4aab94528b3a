/*
 * Binds one attachment to a callback, yielding a no-argument function that passes it on each call.
 */
package app.forms.attachments

import net.cydalio.models.lib.RecordInputValue

internal class AttachmentCallbackAction(
  private val attachment: RecordInputValue.Attachment,
  private val callback: (RecordInputValue.Attachment) -> Unit,
) : () -> Unit {
  override fun invoke() {
    callback(attachment)
  }
}
