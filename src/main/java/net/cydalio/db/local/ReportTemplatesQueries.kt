/*
 * Declares the queries on report templates: single and active-per-project lookups, a recipient
 * lookup that needs both project and id, inserts, an update and deletes by project, by ids or all.
 * Transacter lets several calls run in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface ReportTemplatesQueries : Transacter {
  fun selectById(id: UUID): Query<Report_templates>

  fun selectActiveReportTemplatesByProjectId(project_id: UUID): Query<Report_templates>

  fun selectRecipientByProjectId(project_id: UUID, id: UUID):
      Query<SelectRecipientByProjectId>

  /**
   * recipients, created_at, updated_at and deleted_at may be null, while both device timestamps
   * are required.
   */
  fun insert(
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Unlike insert, id moves to the end, after the nine new values.
   */
  fun update(
    name: String,
    recipients: String?,
    project_id: UUID,
    user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
