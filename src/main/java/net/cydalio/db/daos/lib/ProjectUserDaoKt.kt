/*
 * Looks up a user's roles in a project by project id and user id, falling back to a given role
 * when no match exists.
 */
package net.cydalio.db.daos.lib

import java.util.UUID
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

/**
 * When findById returns null, the fallback is returned instead; it is UNKNOWN by default.
 */
fun ProjectUserDao.findUserPmRole(projectId: UUID, userId: Long, fallback: ProjectUserPmRole = ProjectUserPmRole.UNKNOWN) =
    findById(ProjectUser.Id(projectId, userId)).let { it?.pmRole } ?: fallback

/**
 * @return The user's project role, or the [fallback] role if not found.
 */
fun ProjectUserDao.findUserRole(projectId: UUID, userId: Long, fallback: ProjectUserRole = ProjectUserRole.UNKNOWN) =
    findById(ProjectUser.Id(projectId, userId)).let { it?.role } ?: fallback
