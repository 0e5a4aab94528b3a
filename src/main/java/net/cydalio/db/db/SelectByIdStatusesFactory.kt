/*
 * Builds a Statuses row object from fifteen decoded values read for a status looked up by id,
 * passing each through in the order given.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Statuses
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * It has the same fifteen-argument function type as the cursor mapper's mapper parameter, so it
 * can produce Statuses directly from each row.
 */
internal object SelectByIdStatusesFactory :
    (UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, Boolean, String, String, Status.Kind, Int, ProjectUserRole?) -> Statuses {
  /**
   * The ninth argument, id_, fills the id position. The order must follow the Statuses
   * constructor, because several neighbours share a type, such as the three device and server
   * timestamps.
   */
  override operator fun invoke(
    project_id: UUID,
    sort_order: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id_: UUID,
    is_enabled: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    position: Int,
    required_role: ProjectUserRole?
  ): Statuses = Statuses(
      project_id,
      sort_order,
      revision,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id_,
      is_enabled,
      color,
      name,
      kind,
      position,
      required_role
  )
}
