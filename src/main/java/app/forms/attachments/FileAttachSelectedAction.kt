/*
 * No-argument action that sends the attachment's recordInputValueId to onSelect tagged as
 * ModifiableEntity.File, the file counterpart of AttachPhotoAction.
 */
package app.forms.attachments

import java.util.UUID
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.models.lib.RecordInputValue

internal class FileAttachSelectedAction(
  private val attachment: RecordInputValue.Attachment,
  private val onSelect: (UUID, ModifiableEntity) -> Unit,
) : () -> Unit {
  override fun invoke() {
    onSelect(attachment.recordInputValueId, ModifiableEntity.File)
  }
}
