/*
 * Builds the column adapters for multi-hyperlink attachment rows from only two shared converters:
 * one UUID adapter fills the first four slots and one DateTime adapter fills the last five.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Attachments_multi_hyperlink

object AttachmentMultiHyperlinkAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Attachments_multi_hyperlink.Adapter(
    uuidColumnAdapter, uuidColumnAdapter,
    uuidColumnAdapter, uuidColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
