/*
 * Maps a project membership row to ProjectUser.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Project_user
import net.cydalio.models.ProjectUser

object ProjectUserDbModelMapper: DbModelMapper<ProjectUser, Project_user> {

    /**
     * Approval, role, group link and PM role pass through as stored. Rows with deletedAt set are
     * still returned, since no filtering happens here.
     */
    override fun Project_user.mapToModel(): ProjectUser {
        return ProjectUser(
            projectId = project_id,
            userId = user_id,
            isApproved = is_approved,
            role = role,
            deletedAt = deleted_at,
            pmGroupId = pm_group_id,
            pmRole = pm_role,
        )
    }
}
