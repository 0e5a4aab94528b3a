/*
 * Builds a Report_templates.Adapter. The columns id and project_id share the UUID adapter, and the
 * five timestamp columns, including the device_ ones and deleted_at, share the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Report_templates

object ReportTemplatesAdapter {
  /**
   * The parameters come date-time first, then UUID, so callers passing them by position must
   * follow that order.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Report_templates.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
