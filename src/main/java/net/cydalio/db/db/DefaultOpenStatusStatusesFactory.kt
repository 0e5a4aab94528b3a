/*
 * Builds a Statuses row object from fifteen decoded status column values, passing each one through
 * unchanged and in the same order.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Statuses
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * Its function type matches the mapper parameter of DefaultOpenStatusCursorMapper, so it can be
 * given there to turn each cursor row straight into Statuses.
 */
internal object DefaultOpenStatusStatusesFactory :
    (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, Boolean, String, String, Status.Kind, Int, ProjectUserRole?) -> Statuses {
  /**
   * Arguments are positional. Swapping two of the same type, such as color and name or sort_order
   * and revision, would still compile but fill the wrong fields.
   */
  override operator fun invoke(
    project_id_: UUID,
    sort_order: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    is_enabled: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    position: Int,
    required_role: ProjectUserRole?
  ): Statuses = Statuses(
      project_id_,
      sort_order,
      revision,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      is_enabled,
      color,
      name,
      kind,
      position,
      required_role
  )
}
