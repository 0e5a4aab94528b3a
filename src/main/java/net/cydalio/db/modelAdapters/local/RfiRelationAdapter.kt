/*
 * Builds an Rfi_relations.Adapter. The UUID adapter goes to id, project_id and the two linked
 * columns rfi_1 and rfi_2, and the date-time adapter goes to the five timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_relations

object RfiRelationAdapter {
  /**
   * rfi_1 and rfi_2 have no _id suffix, so their parameters are rfi_1Adapter and rfi_2Adapter
   * exactly as written.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Rfi_relations.Adapter(
    idAdapter = uuidColumnAdapter,
    rfi_1Adapter = uuidColumnAdapter,
    rfi_2Adapter = uuidColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    project_idAdapter = uuidColumnAdapter
  )
}
