/*
 * Builds the automatic-hyperlink column adapters, with one shared UUID adapter in four slots, a
 * GeoData adapter in the second slot and one DateTime adapter in the last five.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Automatic_hyperlink
import net.cydalio.models.lib.GeoData

object AutomaticHyperlinkAdapter {
  /**
   * Argument order must follow the positional Automatic_hyperlink.Adapter constructor.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    geoDataColumnAdapter: ModelColumnAdapter<GeoData>
  ) = Automatic_hyperlink.Adapter(
    uuidColumnAdapter, geoDataColumnAdapter,
    uuidColumnAdapter, uuidColumnAdapter, uuidColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
