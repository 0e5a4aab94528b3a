/*
 * Builds the Bims column adapters in the same layout as the version adapters but without a status
 * slot: UUID first, five DateTime slots, then two more UUID slots.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Bims

object BimsAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Bims.Adapter(
    uuidColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    dateTimeColumnAdapter, dateTimeColumnAdapter,
    uuidColumnAdapter, uuidColumnAdapter
  )
}
