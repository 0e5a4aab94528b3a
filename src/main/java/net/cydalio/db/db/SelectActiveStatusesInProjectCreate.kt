/*
 * Builds a Statuses value from fifteen column values by passing each one, in the order received,
 * to the Statuses constructor.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Statuses
import net.cydalio.models.Status
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

private object SelectActiveStatusesInProjectCreate : 
    Function15<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, Boolean, String, String, Status.Kind, Int, ProjectUserRole?, Statuses>
    {
  /**
   * The arguments must stay in the same order as the Statuses constructor parameters. Neighbouring
   * values share types (two Longs, several DateTimes, two Strings), so swapping two of them would
   * still compile but would fill the wrong fields.
   */
  override fun invoke(
    project_id_: UUID,
    current_revision: Long,
    fetch_index: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    is_default: Boolean,
    color: String,
    name: String,
    kind: Status.Kind,
    `value`: Int,
    required_role: ProjectUserRole?
  ): Statuses = Statuses(
    project_id_,
    current_revision,
    fetch_index,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id,
    is_default,
    color,
    name,
    kind,
    `value`,
    required_role
  )
}
