/*
 * Assembles a FatProjectUser from one flat row of 22 values. The first seven values describe the
 * project membership and the remaining fifteen describe the user. Implementing Function22 lets an
 * instance be passed wherever a function of 22 arguments is expected. Values are bound by
 * position, not by name, so the argument order must match the selected column order exactly.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import java.util.UUID

import kotlin.jvm.functions.Function22

import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

/**
 * The type arguments follow invoke's parameters in order: seven for project_user, fifteen for
 * user, then the result type.
 */
class FatProjectUserMapper : Function22<
        // project_user params:
        UUID,
        Long,
        Boolean,
        ProjectUserRole,
        ProjectUserPmRole?,
        DateTime?,
        UUID?,
        // user params:
        Long,
        String,
        String,
        String,
        String?,
        String?,
        String?,
        String?,
        String,
        User.EmailNotificationsMode,
        User.SyncScheme,
        Boolean,
        Long?,
        DateTime,
        DateTime,
        // result type:
        FatProjectUser> {

    /**
     * Swapping two same-typed arguments still compiles but mixes up the fields, for example
     * first_name and last_name, which are both String. Any change to the query's column list must
     * therefore be mirrored here.
     */
    override fun invoke(
        // project_user params:
        project_id: UUID,
        user_id: Long,
        is_approved: Boolean,
        role: ProjectUserRole,
        pm_role: ProjectUserPmRole?,
        deleted_at: DateTime?,
        pm_group_id: UUID?,
        // user params:
        id: Long,
        first_name: String,
        last_name: String,
        email: String,
        company: String?,
        job_title: String?,
        phone_number: String?,
        photo_url: String?,
        language: String,
        email_notifications_mode: User.EmailNotificationsMode,
        sync_scheme: User.SyncScheme,
        is_confirmed: Boolean,
        invited_by_user_with_id: Long?,
        created_at: DateTime,
        updated_at: DateTime
    ): FatProjectUser {
        // The user id parameter is id, separate from the project_user user_id.
        val user = User(
            id = id,
            firstName = first_name,
            lastName = last_name,
            email = email,
            company = company,
            jobTitle = job_title,
            phoneNumber = phone_number,
            photoUrl = photo_url,
            language = language,
            emailNotificationsMode = email_notifications_mode,
            isConfirmed = is_confirmed,
            createdAt = created_at,
            updatedAt = updated_at,
            syncScheme = sync_scheme,
            invitedByUserWithId = invited_by_user_with_id,)
        // deleted_at from the membership goes only to ProjectUser, so the User model gets no
        // deletion time.
        val projectUser = ProjectUser(
            projectId = project_id,
            userId = user_id,
            isApproved = is_approved,
            role = role,
            deletedAt = deleted_at,
            pmGroupId = pm_group_id,
            pmRole = pm_role,)
        // Each call builds fresh User and ProjectUser instances, and nothing is kept between rows.
        return FatProjectUser(
            projectUser = projectUser,
            user = user)
    }
}
