/*
 * Builds an Rfi_attachments.Adapter. The UUID adapter covers id, rfi_id, project_id, fw_object_id
 * and attachment_id, the date-time adapter covers the five timestamp columns, and two enum
 * adapters cover kind and attached_to.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_attachments
import net.cydalio.models.RfiAttachment

object RfiAttachmentAdapter {
  /**
   * attachedToColumnAdapter is typed to RfiAttachment.AttachedTo and kindColumnAdapter to
   * RfiAttachment.Kind, so the compiler rejects them if they are swapped.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    attachedToColumnAdapter: EnumColumnAdapter<RfiAttachment.AttachedTo>,
    kindColumnAdapter: EnumColumnAdapter<RfiAttachment.Kind>
  ) = Rfi_attachments.Adapter(
    idAdapter = uuidColumnAdapter,
    rfi_idAdapter = uuidColumnAdapter,
    kindAdapter = kindColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    fw_object_idAdapter = uuidColumnAdapter,
    attached_toAdapter = attachedToColumnAdapter,
    attachment_idAdapter = uuidColumnAdapter
  )
}
