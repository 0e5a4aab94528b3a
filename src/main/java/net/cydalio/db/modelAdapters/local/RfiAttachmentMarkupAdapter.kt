/*
 * Builds an Rfi_attachment_markups.Adapter. One UUID adapter is shared across id, project_id and
 * rfi_attachment_id, and one date-time adapter across the five timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_attachment_markups
import net.cydalio.models.lib.GeoData

object RfiAttachmentMarkupAdapter {
  /**
   * geo_data gets a ModelColumnAdapter typed to GeoData, so on the Kotlin side that column is a
   * whole GeoData model rather than a plain value.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    geoDataColumnAdapter: ModelColumnAdapter<GeoData>
  ) = Rfi_attachment_markups.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    rfi_attachment_idAdapter = uuidColumnAdapter,
    geo_dataAdapter = geoDataColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
