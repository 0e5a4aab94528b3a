/*
 * Builds a Sheet_upload.Adapter. The columns id, project_id and folder_id share the UUID adapter,
 * and four timestamp columns share the date-time adapter; deleted_at is not among them.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Sheet_upload

object SheetUploadAdapter {
  /**
   * The parameters come UUID first, then date-time, which is the reverse of the order in
   * RfiAdapter and SheetsAdapter.
   */
  fun create(
    uuidColumnAdapter: UuidColumnAdapter,
    dateTimeColumnAdapter: DateTimeColumnAdapter
  ) = Sheet_upload.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    folder_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter
  )
}
