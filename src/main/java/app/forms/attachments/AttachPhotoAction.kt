/*
 * A no-argument action that sends the attachment's recordInputValueId to onSelect tagged as
 * ModifiableEntity.Photo, usable as a plain click callback.
 */
package app.forms.attachments

import java.util.UUID
import net.cydalio.app.features.user.project.forms.form.detail.lib.ModifiableEntity
import net.cydalio.models.lib.RecordInputValue

internal class AttachPhotoAction(
  private val attachment: RecordInputValue.Attachment,
  private val onSelect: (UUID, ModifiableEntity) -> Unit,
) : () -> Unit {
  override fun invoke() {
    onSelect(attachment.recordInputValueId, ModifiableEntity.Photo)
  }
}
