/*
 * Passes each role straight to PermissionGuard.requireAdminOrMember without any mapping of its
 * own.
 */
package app.markup2

import net.cydalio.models.lib.ProjectUserRole

object RolePermissionMapper {
    fun mapRoleToPermission(role: ProjectUserRole): PermissionGuard.PermissionCheck {
        return PermissionGuard.requireAdminOrMember(role)
    }
}
