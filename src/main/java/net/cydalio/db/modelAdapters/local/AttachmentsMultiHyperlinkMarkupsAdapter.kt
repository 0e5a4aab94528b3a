/*
 * Builds the column adapters for multi-hyperlink markup rows: three UUID slots, one GeoData slot
 * and five DateTime slots, with each group sharing a single instance.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Attachments_multi_hyperlink_markups
import net.cydalio.models.lib.GeoData

object AttachmentsMultiHyperlinkMarkupsAdapter {
  /**
   * The GeoData adapter is the last parameter but goes into the fourth slot, because order follows
   * the constructor, not this signature.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    geoDataColumnAdapter: ModelColumnAdapter<GeoData>
  ) = Attachments_multi_hyperlink_markups.Adapter(
    uuidColumnAdapter, uuidColumnAdapter,
    uuidColumnAdapter,
    geoDataColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
