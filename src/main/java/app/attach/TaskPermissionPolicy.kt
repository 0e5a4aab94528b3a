/*
 * Maps a project role, plus task facts where given, to PermissionGuard.PermissionCheck results by
 * delegating to TaskOperations or PermissionGuard, and holds no state.
 */
package app.attach

import access.TaskOperations
import app.markup2.PermissionGuard
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus

/**
 * Thin delegation layer for task permission checks, returning
 * PermissionGuard.PermissionCheck results for UI consumption.
 */
object TaskPermissionPolicy {

    fun getFullTaskPermission(
        roleInProject: ProjectUserRole,
        taskHasBubbles: Boolean,
        isCurrentUserAssociatedWithTask: Boolean,
    ): PermissionGuard.PermissionCheck =
        TaskOperations.resolveRoleAccess(roleInProject, taskHasBubbles, isCurrentUserAssociatedWithTask)

    fun getPartialTaskPermission(
        roleInProject: ProjectUserRole,
        isCurrentUserAssociatedWithTask: Boolean,
    ): PermissionGuard.PermissionCheck =
        TaskOperations.resolveMemberAccess(roleInProject, isCurrentUserAssociatedWithTask)

    fun getRolePermission(
        roleInProject: ProjectUserRole,
    ): PermissionGuard.PermissionCheck =
        TaskOperations.resolveRoleOnlyAccess(roleInProject)

    /**
     * Checks the role required by the current status first. Only when that check is Allowed does
     * it return the check against the new status; otherwise it returns the first, non-Allowed
     * result. The return inside also leaves the whole function because also is inline.
     */
    fun getStatusChangePermission(
        currentStatus: TaskStatus,
        newStatus: TaskStatus,
        roleInProject: ProjectUserRole,
    ): PermissionGuard.PermissionCheck =
        PermissionGuard.requireRole(roleInProject, currentStatus.requiredRole)
            .also { result ->
                if (result is PermissionGuard.PermissionCheck.Allowed) {
                    return PermissionGuard.requireRole(roleInProject, newStatus.requiredRole)
                }
            }
}
