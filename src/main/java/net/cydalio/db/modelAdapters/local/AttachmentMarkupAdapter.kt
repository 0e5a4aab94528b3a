/*
 * Assembles the attachment-markup column adapters, reusing one UUID adapter for three columns and
 * one DateTime adapter for five, plus a GeoData model adapter and an enum adapter for the
 * markupable type.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Attachment_markup
import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.GeoData

object AttachmentMarkupAdapter {
  /**
   * Slots are filled by position, so argument order tracks the Attachment_markup.Adapter
   * constructor rather than this method's parameter order.
   */
  fun create(
    markupTypeAdapter: EnumColumnAdapter<AttachmentMarkup.MarkupableType>,
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    geoDataColumnAdapter: ModelColumnAdapter<GeoData>,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Attachment_markup.Adapter(
    uuidColumnAdapter, geoDataColumnAdapter,
    uuidColumnAdapter, markupTypeAdapter,
    uuidColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
