/*
 * Holds one report template notification as an immutable value with a multi-line toString. Its
 * Adapter stores the three UUID ids as strings and created_at as a Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Report_template_notifications(
  val id: UUID,
  val report_template_id: UUID,
  val report_generation_id: UUID,
  val notification_text: String,
  val created_at: DateTime
) {
  override fun toString(): String = """
  |Report_template_notifications [
  |  id: $id
  |  report_template_id: $report_template_id
  |  report_generation_id: $report_generation_id
  |  notification_text: $notification_text
  |  created_at: $created_at
  |]
  """.trimMargin()

  /**
   * notification_text is the only field without a converter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val report_template_idAdapter: ColumnAdapter<UUID, String>,
    val report_generation_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
