/*
 * Turns project membership rows into ProjectUser models and builds FatProjectUser pairs from two
 * joined queries whose rows carry membership and user columns together. Plain Project_user rows go
 * through mapToModel. Rows from SelectFatProjectUser and SelectActiveFatProjectUsersIn are each
 * split into a ProjectUser and a User by a mapToFatProjectUser extension, and the two extensions
 * differ only in their receiver type.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Project_user
import net.cydalio.db.local.SelectActiveFatProjectUsersIn
import net.cydalio.db.local.SelectFatProjectUser
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser

object ProjectUserDbModelMapper : DbModelMapper<ProjectUser, Project_user> {
    /**
     * The arguments are positional, so they must stay in the order of ProjectUser's constructor
     * parameters: project id, user id, approval flag, role, pm role, deletion time, pm group id.
     */
    override fun Project_user.mapToModel() = ProjectUser(
        project_id,
        user_id,
        is_approved,
        role,
        pm_role,
        deleted_at,
        pm_group_id
    )

    /**
     * The User's id is taken from the row's user_id column, the same value that goes into the
     * ProjectUser. Only the User part receives created_at and updated_at, because the ProjectUser
     * construction takes no timestamps other than deleted_at.
     */
    fun SelectFatProjectUser.mapToFatProjectUser() = FatProjectUser(
        ProjectUser(
            project_id = project_id,
            user_id = user_id,
            is_approved = is_approved,
            role = role,
            pm_role = pm_role,
            deleted_at = deleted_at,
            pm_group_id = pm_group_id
        ),
        User(
            id = user_id,
            first_name = first_name,
            last_name = last_name,
            email = email,
            company = company,
            job_title = job_title,
            phone_number = phone_number,
            photo_url = photo_url,
            language = language,
            email_notifications_mode = email_notifications_mode,
            sync_scheme = sync_scheme,
            is_confirmed = is_confirmed,
            invited_by_user_with_id = invited_by_user_with_id,
            created_at = created_at,
            updated_at = updated_at
        )
    )

    /**
     * Splits the row the same way as the SelectFatProjectUser version, so a column change in
     * either query needs the matching change in both extensions.
     */
    fun SelectActiveFatProjectUsersIn.mapToFatProjectUser() = FatProjectUser(
        ProjectUser(
            project_id = project_id,
            user_id = user_id,
            is_approved = is_approved,
            role = role,
            pm_role = pm_role,
            deleted_at = deleted_at,
            pm_group_id = pm_group_id
        ),
        User(
            id = user_id,
            first_name = first_name,
            last_name = last_name,
            email = email,
            company = company,
            job_title = job_title,
            phone_number = phone_number,
            photo_url = photo_url,
            language = language,
            email_notifications_mode = email_notifications_mode,
            sync_scheme = sync_scheme,
            is_confirmed = is_confirmed,
            invited_by_user_with_id = invited_by_user_with_id,
            created_at = created_at,
            updated_at = updated_at
        )
    )
}
