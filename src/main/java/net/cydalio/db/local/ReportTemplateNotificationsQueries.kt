/*
 * Declares the queries on report template notifications: lookups, a count row per project, plain
 * and replacing inserts, an update and three kinds of delete. Extending Transacter lets callers
 * run several of these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface ReportTemplateNotificationsQueries : Transacter {
  fun selectById(id: UUID): Query<Report_template_notifications>

  fun selectAllNotificationsOrderedByCreatedAt(): Query<Report_template_notifications>

  /**
   * The result is a dedicated row type rather than Report_template_notifications.
   */
  fun selectNotificationsCountByActiveReportTemplatesIn(project_id: UUID):
      Query<SelectNotificationsCountByActiveReportTemplatesIn>

  fun insert(
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  )

  fun insertOrReplace(
    id: UUID,
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime
  )

  /**
   * Unlike insert, id is the final parameter here, after the new values.
   */
  fun update(
    report_template_id: UUID,
    report_generation_id: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  )

  fun deleteByReportGenerationId(report_generation_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
