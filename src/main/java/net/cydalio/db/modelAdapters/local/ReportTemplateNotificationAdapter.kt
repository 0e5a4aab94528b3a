/*
 * Builds a Report_template_notifications.Adapter. Three UUID columns go through one UUID adapter,
 * and created_at goes through the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Report_template_notifications

object ReportTemplateNotificationAdapter {
  /**
   * created_at is the only column given a date-time adapter here.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Report_template_notifications.Adapter(
    idAdapter = uuidColumnAdapter,
    report_template_idAdapter = uuidColumnAdapter,
    report_generation_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter
  )
}
