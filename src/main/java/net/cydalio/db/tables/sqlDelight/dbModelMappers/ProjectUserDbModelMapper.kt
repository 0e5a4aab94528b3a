package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Project_user
import net.cydalio.models.ProjectUser

object ProjectUserDbModelMapper: DbModelMapper<ProjectUser, Project_user> {

    /**
     * Copies the membership row unchanged; a null pm_group_id stays null on the model.
     */
    override fun Project_user.mapToModel(): ProjectUser {
        return ProjectUser(
            project_id = project_id,
            user_id = user_id,
            is_approved = is_approved,
            role = role,
            deleted_at = deleted_at,
            pm_group_id = pm_group_id
        )
    }
}
