/*
 * Links a user to a project with an approval flag, a role, an optional PM role, an optional group
 * and a deletion time, and derives the membership status from these values.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

@AvailableOnProjectMappings
data class ProjectUser(
        override val projectId: UUID,
        val userId: Long,
        val isApproved: Boolean,
        val role: ProjectUserRole,
        val pmRole: ProjectUserPmRole?,
        override val deletedAt: DateTime?,
        val pmGroupId: UUID?
) : Model<ProjectUser.Id>, Deletable<ProjectUser.Id>, ProjectModel<ProjectUser.Id> {
    /**
     * For example, approved and not deleted gives active, not approved and not deleted gives
     * waiting, and deleted gives neither.
     */
    val isActive: Boolean
        get() = isApproved && !isRemoved
    val isRemoved: Boolean
        get() = isDeleted
    val isWaitingForApproval: Boolean
        get() = !isApproved && !isRemoved

    data class Id(
            val projectId: UUID,
            val userId: Long
    )

    /**
     * A composite key built at construction from projectId and userId. Because it is declared in
     * the body, it is left out of the data class equals.
     */
    override val id: ProjectUser.Id = ProjectUser.Id(projectId, userId)
}
