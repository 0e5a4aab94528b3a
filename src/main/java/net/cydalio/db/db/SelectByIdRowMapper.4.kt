package net.cydalio.db.db

import net.cydalio.db.local.Project_user
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

/**
 * Rebuilds a Project_user from the seven decoded columns, one to one and in order. This gives
 * selectById the table's own row type.
 */
internal object SelectByIdRowMapper : Function7<UUID, Long, Boolean, ProjectUserRole, ProjectUserPmRole?, DateTime?, UUID?, Project_user> {
  override fun invoke(
    project_id_: UUID,
    user_id: Long,
    is_approved: Boolean,
    role: ProjectUserRole,
    pm_role: ProjectUserPmRole?,
    deleted_at: DateTime?,
    pm_group_id: UUID?
  ): Project_user = Project_user(
  		project_id_,
  		user_id,
  		is_approved,
  		role,
  		pm_role,
  		deleted_at,
  		pm_group_id
  )
}
