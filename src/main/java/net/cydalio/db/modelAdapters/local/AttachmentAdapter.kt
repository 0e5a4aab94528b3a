/*
 * Builds the column-adapter bundle for attachment rows from shared converter instances, so one
 * UUID adapter, one DateTime adapter and two enum adapters cover all ten columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Attachments
import net.cydalio.models.Attachment

object AttachmentAdapter {
  /**
   * Slots are filled by position and follow the Attachments.Adapter constructor; because every
   * UUID slot and every DateTime slot gets the same instance, only the sequence of types matters.
   */
  fun create(
    attachmentKindAdapter: EnumColumnAdapter<Attachment.Kind>,
    attachmentOriginAdapter: EnumColumnAdapter<Attachment.Origin>,
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Attachments.Adapter(
    uuidColumnAdapter, attachmentKindAdapter, attachmentOriginAdapter,
    uuidColumnAdapter, uuidColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
