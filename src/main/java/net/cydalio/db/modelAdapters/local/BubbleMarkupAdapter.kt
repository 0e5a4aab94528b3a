/*
 * Builds the bubble-markup column adapters: UUID in the first, third and fourth slots, a GeoData
 * model adapter in the second, and one shared DateTime adapter in the final five.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Bubble_markup
import net.cydalio.models.lib.GeoData

object BubbleMarkupAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    geoDataColumnAdapter: ModelColumnAdapter<GeoData>
  ) = Bubble_markup.Adapter(
    uuidColumnAdapter, geoDataColumnAdapter,
    uuidColumnAdapter, uuidColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter, dateTimeColumnAdapter
  )
}
