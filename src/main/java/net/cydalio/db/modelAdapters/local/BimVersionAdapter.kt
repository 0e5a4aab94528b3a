/*
 * Builds the Bim_versions column adapters: one UUID adapter fills the first, seventh and eighth
 * slots, one DateTime adapter fills slots two to six, and the status enum adapter fills the ninth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Bim_versions
import net.cydalio.models.BimVersion

object BimVersionAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    statusAdapter: EnumColumnAdapter<BimVersion.Status>,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Bim_versions.Adapter(
    uuidColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    uuidColumnAdapter, uuidColumnAdapter, statusAdapter
  )
}
