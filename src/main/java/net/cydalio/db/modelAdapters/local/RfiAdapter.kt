package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfis
import net.cydalio.models.Rfi

/**
 * Builds the column adapters for the RFI table. Status and impact take separate enum adapters
 * because they map different enum types, and every timestamp column, including deleted, uses the
 * date-time adapter.
 */
object RfiAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    statusColumnAdapter: EnumColumnAdapter<Rfi.Status>,
    impactColumnAdapter: EnumColumnAdapter<Rfi.Impact>
  ) = Rfis.Adapter(
    idAdapter = uuidColumnAdapter,
    id_projectAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter =  dateTimeColumnAdapter,
    created_dateAdapter =  dateTimeColumnAdapter,
    updated_dateAdapter =  dateTimeColumnAdapter,
    deletedAdapter =  dateTimeColumnAdapter,
    statusAdapter =  statusColumnAdapter,
    impactAdapter =  impactColumnAdapter,
    id_photoAdapter =  uuidColumnAdapter,
    id_x_taskAdapter = uuidColumnAdapter,
    id_x_rfiAdapter = uuidColumnAdapter
  )
}
